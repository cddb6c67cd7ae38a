/*
 * Holds process-wide state about a video interstitial in one lazily created instance: whether one
 * is active, its ad network and when it was flagged.
 */
package de.raltatia.whatsinthefoto.adapter;

public class VideoInterstitialTrackingAdapter {

	private boolean isVideoInterstitial;
	private String adNetwork;
	private long videoInterstitialStart;
	
	private static VideoInterstitialTrackingAdapter instance;
	
	private VideoInterstitialTrackingAdapter() {
		
	}
	
	public static VideoInterstitialTrackingAdapter getInstance() {
		if (instance == null) {
			instance = new VideoInterstitialTrackingAdapter();
		}
		return instance;
	}

	public boolean isVideoInterstitial() {
		return isVideoInterstitial;
	}

	public void setVideoInterstitial(boolean isVideoInterstitial) {
		this.isVideoInterstitial = isVideoInterstitial;
		videoInterstitialStart = isVideoInterstitial ? System.currentTimeMillis() : 0;
	}
	
	public String getAdNetwork() {
		return adNetwork;
	}
	
	public void setAdNetwork(String adNetwork) {
		this.adNetwork = adNetwork;
	}
	
	/**
	 * Milliseconds since setVideoInterstitial(true); after a false call the start is 0, so it
	 * returns the current epoch time.
	 */
	public long getDelay() {
		return System.currentTimeMillis() - videoInterstitialStart;
	}

}
