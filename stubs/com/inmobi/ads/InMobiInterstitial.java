/**
 * Stand-in for the InMobi SDK: an interstitial that never fills. Each load reports a no-fill
 * failure to its listener; show() displays nothing.
 */
package com.inmobi.ads;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class InMobiInterstitial {

    private final long placementId;
    private final InterstitialAdListener listener;
    private Map<String, String> extras = new HashMap<String, String>();

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
        this.extras = extras;
    }

    public void load() {
        if (listener != null) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No fill"));
        }
    }

    public void show() {
    }

    public interface InterstitialAdListener {

        void onAdDismissed(InMobiInterstitial ad);

        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);

        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);

        void onAdLoadSucceeded(InMobiInterstitial ad);

        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> rewards);

        void onAdDisplayed(InMobiInterstitial ad);

        void onUserLeftApplication(InMobiInterstitial ad);
    }
}
