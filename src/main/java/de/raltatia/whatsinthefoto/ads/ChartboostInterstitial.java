/*
 * Lets MoPub show Chartboost interstitials by turning Chartboost delegate callbacks into MoPub
 * listener calls. loadInterstitial takes the shared Chartboost instance, installs the delegate,
 * starts a session and caches an interstitial. showInterstitial shows it and uses the instance
 * that loadInterstitial stored, so it needs a load first. More-apps requests and displays are
 * turned off, and their callbacks do nothing.
 */
package de.raltatia.whatsinthefoto.ads;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.seltarex.logging.GLog;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class ChartboostInterstitial extends CustomEventInterstitial {
	
	private static final String TAG = "ChartboostInterstitial";
	public static final String KEY = "YOUR_CHARTBOOST_APP_ID";
	public static final String SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
	
	private Chartboost chartboost;

	@Override
	public void loadInterstitial(Context context, final CustomEventInterstitialListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
		chartboost = Chartboost.sharedChartboost();
		// The delegate sits on the shared instance and is replaced on every load, so only the
		// listener of the latest load gets callbacks.
		chartboost.setDelegate(new ChartboostDelegate() {
			
			@Override
			public boolean shouldRequestInterstitialsInFirstSession() {
				// No interstitial is requested during the first session.
				return false;
			}
			
			@Override
			public boolean shouldRequestInterstitial(String location) {
				return true;
			}
			
			@Override
			public boolean shouldRequestMoreApps() {
				return false;
			}
			
			@Override
			public boolean shouldDisplayLoadingViewForMoreApps() {
				return false;
			}
			
			@Override
			public boolean shouldDisplayInterstitial(String location) {
				return true;
			}
			
			@Override
			public boolean shouldDisplayMoreApps() {
				return false;
			}
			
			@Override
			public void didShowMoreApps() { }
			
			@Override
			public void didDismissMoreApps() { }
			
			@Override
			public void didClickInterstitial(String location) {
				// A click is forwarded as a click and does not count as leaving the app.
				listener.onInterstitialClicked();
			}
			
			@Override
			public void didCloseInterstitial(String location) { }
			
			@Override
			public void didCloseMoreApps() { }
			
			@Override
			public void didClickMoreApps() { }
			
			@Override
			public void didCacheMoreApps() { }
			
			@Override
			public void didCacheInterstitial(String location) {
				GLog.d(TAG, "received ad");
				listener.onInterstitialLoaded();
			}
			
			@Override
			public void didFailToLoadInterstitial(String location) {
				GLog.d(TAG, "failed to load ad");
				// The location is dropped, and every load failure is reported as UNSPECIFIED.
				listener.onInterstitialFailed(MoPubErrorCode.UNSPECIFIED);
			}

			@Override
			public void didFailToLoadMoreApps() { }
			
			@Override
			public void didShowInterstitial(String location) {
				listener.onInterstitialShown();
			}
			
			@Override
			public void didDismissInterstitial(String location) {
				listener.onInterstitialDismissed();
			}
		});
		
		// The session starts before caching, and a successful cache reaches MoPub through
		// didCacheInterstitial as loaded.
		chartboost.startSession();
		chartboost.cacheInterstitial();
	}

	@Override
	public void showInterstitial() {
		chartboost.showInterstitial();
	}

	@Override
	public void onInvalidate() { }

}
