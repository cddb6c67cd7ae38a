/*
 * Result of the interstitial request, filled by gson; CpsInterstitial reads the app and the
 * countdown passed on to the activity.
 */
package com.seltarex.cps.internal.request;

import com.seltarex.cps.internal.AppDto;

/**
 * The interstitial campaign, read from JSON such as {"countdownSeconds": 5, "app": {...}}.
 */
public class CpsInterstitialResult extends CpsResult {

    private static final int DEFAULT_COUNTDOWN_SECONDS = 5;

    /**
     * gson runs this initializer through the implicit constructor, so an answer without
     * countdownSeconds keeps 5.
     */
    private int countdownSeconds = DEFAULT_COUNTDOWN_SECONDS;
    private AppDto app;

    /**
     * Seconds before the close button shows.
     */
    public int getCountdownSeconds() {
        return countdownSeconds;
    }

    public AppDto getApp() {
        return app;
    }
}
