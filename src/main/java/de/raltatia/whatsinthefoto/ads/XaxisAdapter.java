/*
 * Lets MoPub show video ads from the VideoAdSDK, configured by the publisherId in the server
 * extras. Loading registers with that id and a listener, then starts prefetching; a finished
 * prefetch is reported as loaded, and unavailability or a load failure as NO_FILL.
 * showInterstitial asks the SDK to play, and the ready-to-play callback starts playback. A hide
 * counts as dismissed and a click as leaving the app.
 */
package de.raltatia.whatsinthefoto.ads;

import android.app.Activity;
import android.content.Context;

import com.seltarex.logging.GLog;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.video.adsdk.VideoAdSDK;
import com.video.adsdk.VideoAdSDKListener;

import java.util.Map;

public class XaxisAdapter extends CustomEventInterstitial {

	private static final String TAG = "XaxisAdapter";
	private static final String SERVER_PARAM = "publisherId";
	
	public XaxisAdapter() {
		
	}

	@Override
	public void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
		GLog.d(TAG, "requestion Xaxis interstitial");
		// A missing or empty publisherId fails at once with ADAPTER_CONFIGURATION_ERROR, and the
		// SDK is not touched.
		if (serverExtras.get(SERVER_PARAM) != null && !"".equals(serverExtras.get(SERVER_PARAM))) {
			String publisherId = serverExtras.get(SERVER_PARAM);
			
			// The cast requires the context to be an Activity; any other context throws
			// ClassCastException before registration.
			VideoAdSDK.registerWithPublisherID((Activity)context, publisherId, new VideoAdSDKListener() {
				
				@Override
				public void onPrefetcherProgress(double completeFraction) { }
				
				@Override
				public void onAdvertisingWillShow() {
					GLog.d(TAG, "onAdvertisingWillShow");
				}
				
				@Override
				public void onAdvertisingNotAvailable() {
					GLog.d(TAG, "onAdvertisingNotAvailable");
					customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
				}
				
				@Override
				public void onAdvertisingIsReadyToPlay() {
					GLog.d(TAG, "onAdvertisingIsReadyToPlay");
					// Playback starts from this callback as soon as the SDK reports it ready.
					VideoAdSDK.startAdvertising();
				}
				
				@Override
				public void onAdvertisingFailedToLoad(Exception exception) {
					GLog.d(TAG, "onAdvertisingFailedToLoad");
					customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
				}
				
				@Override
				public void onAdvertisingEventTracked(String event) {
					GLog.d(TAG, "onAdvertisingEventTracked " + event);
				}
				
				@Override
				public void onAdvertisingDidHide() {
					GLog.d(TAG, "onAdvertisingDidHide");
					customEventInterstitialListener.onInterstitialDismissed();
				}
				
				@Override
				public void onAdvertisingClicked() {
					GLog.d(TAG, "onAdvertisingClicked");
					// A click is reported to MoPub as leaving the application, not as a click.
					customEventInterstitialListener.onLeaveApplication();
				}

        @Override
        public void onAdvertisingPrefetchingDidComplete() {
          GLog.d(TAG, "onAdvertisingPrefetchingDidComplete");
          customEventInterstitialListener.onInterstitialLoaded();
        }
			});
			
			// Prefetching starts only after registration, and it ends in
			// onAdvertisingPrefetchingDidComplete or in a failure callback.
			VideoAdSDK.startPrefetching();
		} else {
			customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	public void showInterstitial() {
		VideoAdSDK.playAdvertising();
	}

	@Override
	public void onInvalidate() {
	}
}
