/**
 * Stand-in for the MoPub SDK: an interstitial that fills but shows no ad. A load reports loaded;
 * show() reports shown, and the ad closes right after (dismissed, posted to the main thread).
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {

    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    /** The app's call is accepted; a stand-in has no test ads. */
    public void setTesting(boolean testing) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * With no listener set, load leaves the interstitial unready, so show() returns false; the SDK
     * loads either way.
     */
    public void load() {
        if (listener != null) {
            ready = true;
            listener.onInterstitialLoaded(this);
        }
    }

    public boolean isReady() {
        return ready;
    }

    /** Returns whether an ad was shown: once per load. */
    public boolean show() {
        if (!ready) {
            return false;
        }
        ready = false;
        final InterstitialAdListener shown = listener;
        shown.onInterstitialShown(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shown.onInterstitialDismissed(MoPubInterstitial.this);
            }
        });
        return true;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
