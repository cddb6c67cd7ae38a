/*
 * Lets MoPub show Millennial Media interstitials, using the apid from the server extras. Without a
 * non-empty apid, loading fails with ADAPTER_CONFIGURATION_ERROR and no interstitial is created.
 * The request listener turns completion into loaded, an overlay launch into shown and a failure
 * into a mapped MoPub error. A successful display sets the static flag in Interstitials, which
 * then counts the next activity resume as the dismissal.
 */
package de.raltatia.whatsinthefoto.ads;

import android.content.Context;
import android.util.Log;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.RequestListener;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.Map;

public class MillennialInterstitial extends CustomEventInterstitial {

	private static final String TAG = "MillennialInterstitial";
	private MMInterstitial interstitial;

	@Override
	public void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
		String apId = serverExtras.get("apid");
		Log.d(TAG, "loading millennial app " + apId);
		if (apId != null && !"".equals(apId)) {
			interstitial = new MMInterstitial(context);
			MMRequest request = new MMRequest();
			interstitial.setMMRequest(request);
			interstitial.setApid(apId);
			// No dismissal callback is forwarded here; Interstitials derives the dismissal from
			// its flag on resume.
			interstitial.setListener(new RequestListener.RequestListenerImpl() {
				
				@Override
				public void requestCompleted(MMAd ad) {
					customEventInterstitialListener.onInterstitialLoaded();
				}
				
				@Override
				public void MMAdOverlayLaunched(MMAd ad) {
					customEventInterstitialListener.onInterstitialShown();
				}
				
				@Override
				public void requestFailed(MMAd ad, MMException exception) {
				  MoPubErrorCode error = MoPubErrorCode.UNSPECIFIED;
				  if (exception != null) {
				    // Exception code 1 or 14 is reported as ADAPTER_CONFIGURATION_ERROR; any other
				    // code, or a null exception, stays UNSPECIFIED.
				    switch (exception.getCode()) {
				      case 1:
				        error = MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
				        break;
				      case 14:
				        MoPubErrorCode code = MoPubErrorCode.NETWORK_NO_FILL;
				        error = MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;
				        break;
				      default:
				        break;
				    }
				  }
					customEventInterstitialListener.onInterstitialFailed(error);
				}
			});
			interstitial.fetch();
		} else {
			customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	public void showInterstitial() {
		// Relies on interstitial set during a load that had an apid. The flag is set only when
		// display() returns true.
		if (interstitial.display()) {
			Interstitials.millennialInterstitialShown = true;
		}
	}

	@Override
	public void onInvalidate() {
	}

}
