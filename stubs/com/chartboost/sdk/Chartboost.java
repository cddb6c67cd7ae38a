/**
 * Stand-in for the Chartboost SDK: one shared instance whose interstitials fill but show no ad.
 * Caching reports a cached interstitial to the delegate; showing reports it shown, then dismissed.
 */
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {

    private static final String DEFAULT_LOCATION = "Default";

    private static Chartboost sharedChartboost;

    private ChartboostDelegate delegate;

    private Chartboost() {
    }

    public static synchronized Chartboost sharedChartboost() {
        if (sharedChartboost == null) {
            sharedChartboost = new Chartboost();
        }
        return sharedChartboost;
    }

    public void onCreate(Activity activity, String appId, String appSignature,
            ChartboostDelegate chartboostDelegate) {
        if (chartboostDelegate != null) {
            delegate = chartboostDelegate;
        }
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    /** The ad closes as soon as it is shown, so the back press is never consumed. */
    public boolean onBackPressed() {
        return false;
    }

    public void setDelegate(ChartboostDelegate chartboostDelegate) {
        delegate = chartboostDelegate;
    }

    public void startSession() {
    }

    public void cacheInterstitial() {
        if (delegate != null) {
            delegate.didCacheInterstitial(DEFAULT_LOCATION);
        }
    }

    /**
     * Never asks the delegate's shouldDisplayInterstitial first, which the SDK does before showing
     * an ad, so a delegate that returns false still gets both callbacks.
     */
    public void showInterstitial() {
        if (delegate != null) {
            delegate.didShowInterstitial(DEFAULT_LOCATION);
            delegate.didDismissInterstitial(DEFAULT_LOCATION);
        }
    }
}
