/**
 * Stand-in for the Chartboost SDK: one shared instance that never has an ad. Caching an
 * interstitial reports a failed load to the delegate; nothing is ever shown.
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

    /** Nothing is ever on screen, so the back press is never consumed. */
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
            delegate.didFailToLoadInterstitial(DEFAULT_LOCATION);
        }
    }

    public void showInterstitial() {
    }
}
