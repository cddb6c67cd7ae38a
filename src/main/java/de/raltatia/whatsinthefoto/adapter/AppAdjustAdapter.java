/*
 * Maps each tracking hook of BasicAdjustAdapter to one event token and sends it through the
 * inherited trackEvent. The app token goes to the base constructor once. The two revenue hooks go
 * through trackRevenue, which adds the amount as a parameter, while all other hooks send the bare
 * event. Each level milestone has its own token, so 10, 20, 50, 100 and 200 are counted as
 * separate events.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Adjust tracking: each hook sends its own event.
 */
public class AppAdjustAdapter extends BasicAdjustAdapter {

    /**
     * Identifies the app to the tracker; it is passed only to the base constructor.
     */
    private static final String ADJUST_APP_TOKEN = "YOUR_ADJUST_APP_TOKEN";
    private static final String TOKEN_LEVEL_PLAYED = "YOUR_ADJUST_TOKEN_LEVEL_PLAYED";
    private static final String TOKEN_LEVEL_10 = "YOUR_ADJUST_TOKEN_LEVEL_10";
    private static final String TOKEN_LEVEL_20 = "YOUR_ADJUST_TOKEN_LEVEL_20";
    private static final String TOKEN_LEVEL_50 = "YOUR_ADJUST_TOKEN_LEVEL_50";
    private static final String TOKEN_LEVEL_100 = "YOUR_ADJUST_TOKEN_LEVEL_100";
    private static final String TOKEN_LEVEL_200 = "YOUR_ADJUST_TOKEN_LEVEL_200";
    private static final String TOKEN_FB_SHARE = "YOUR_ADJUST_TOKEN_FB_SHARE";
    private static final String TOKEN_TRY_SHARE = "YOUR_ADJUST_TOKEN_TRY_SHARE";
    private static final String TOKEN_COINS_REVENUE = "YOUR_ADJUST_TOKEN_COINS_REVENUE";
    private static final String TOKEN_PREMIUM_REVENUE = "YOUR_ADJUST_TOKEN_PREMIUM_REVENUE";

    public AppAdjustAdapter(Context applicationContext) {
        super(applicationContext, ADJUST_APP_TOKEN);
    }

    /**
     * The amount is sent as a decimal string under amountInDollarCents, for example "199" for 1.99
     * dollars, with no conversion here.
     */
    private void trackRevenue(String token, int amountInDollarCents) {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("amountInDollarCents", String.valueOf(amountInDollarCents));
        trackEvent(token, parameters);
    }

    @Override
    public void trackLevelPlayed() {
        trackEvent(TOKEN_LEVEL_PLAYED);
    }

    @Override
    public void trackLevel10Completed() {
        trackEvent(TOKEN_LEVEL_10);
    }

    @Override
    public void trackLevel20Completed() {
        trackEvent(TOKEN_LEVEL_20);
    }

    @Override
    public void trackLevel50Completed() {
        trackEvent(TOKEN_LEVEL_50);
    }

    @Override
    public void trackLevel100Completed() {
        trackEvent(TOKEN_LEVEL_100);
    }

    @Override
    public void trackLevel200Completed() {
        trackEvent(TOKEN_LEVEL_200);
    }

    @Override
    public void trackFbShare() {
        trackEvent(TOKEN_FB_SHARE);
    }

    @Override
    public void trackCoinsRevenue(int amountInDollarCents) {
        trackRevenue(TOKEN_COINS_REVENUE, amountInDollarCents);
    }

    @Override
    public void trackPremiumRevenue(int amountInDollarCents) {
        trackRevenue(TOKEN_PREMIUM_REVENUE, amountInDollarCents);
    }

    /**
     * An attempted share of any kind gets its own token, separate from trackFbShare.
     */
    @Override
    protected void tryAnyShare() {
        trackEvent(TOKEN_TRY_SHARE);
    }
}
