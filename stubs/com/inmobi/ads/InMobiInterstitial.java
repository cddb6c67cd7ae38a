/**
 * Stand-in for the InMobi SDK: an interstitial that fills but shows no ad. A load reports success
 * to its listener; show() reports the ad displayed, then dismissed.
 */
package com.inmobi.ads;

import android.content.Context;

import java.util.Map;

public final class InMobiInterstitial {

    private final InterstitialAdListener listener;

    /**
     * The context and placementId are ignored; the SDK uses them to fetch a real ad.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** The app's call is accepted; the stand-in sends no request to carry them. */
    public void setExtras(Map<String, String> extras) {
    }

    public void load() {
        listener.onAdLoadSucceeded(this);
    }

    public void show() {
        listener.onAdDisplayed(this);
        listener.onAdDismissed(this);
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
