/*
 * Static wrappers that send events to FlurryAgent, grouped into share, interstitial ad, level,
 * screen and in-app purchase events. Most methods log one constant event name. Some attach a
 * String-to-String parameter map, built here or passed in by the caller, and a few build the event
 * name from a caller value such as a language or country. The interstitial methods also write the
 * event name to the debug log under a shared tag.
 */
package de.raltatia.whatsinthefoto.adapter;

import com.flurry.android.FlurryAgent;
import com.seltarex.logging.GLog;

import java.util.HashMap;
import java.util.Map;

/**
 * FlurryAdapter is a class with wrapper functions around FlurryAgent calls.
 */
public class FlurryAdapter {
    /**
     * Groups the interstitial debug lines so they can be filtered together in the log.
     */
    private static final String LOG_INTERSTITIAL_TAG = "FlurryInterstitialTracking";

    /**
     * Interstitial Flurry Logging System
     */
    private static HashMap<String, Integer> interstitialTracking = new HashMap<>();

    // EVENTS
    public static void logCustomShareUser() {
        FlurryAgent.logEvent("shareUserCustom");
    }

    public static void logMessageShareUser(String mmsPackagename) {
        // Flurry parameters map strings to strings, so the package name goes in as a single entry.
        Map<String, String> params = new HashMap<>(1);
        params.put("mmsPackagename", mmsPackagename);
        FlurryAgent.logEvent("shareUserMessage", params);
    }

    public static void logInterstitialSlot() {
        FlurryAgent.logEvent("interstitialSlot");
        GLog.d(LOG_INTERSTITIAL_TAG, "interstitialSlot");
    }

    public static void logNewInterstitialSlot() {
        FlurryAgent.logEvent("newInterstitialSlot");
        GLog.d(LOG_INTERSTITIAL_TAG, "newInterstitialSlot");
    }

    public static void logInterstitialFailedNoNetwork() {
        FlurryAgent.logEvent("interstitialFailedNoNetwork");
        GLog.d(LOG_INTERSTITIAL_TAG, "interstitialFailedNoNetwork");
    }

    public static void logInterstitialNoNetworkButReady() {
        FlurryAgent.logEvent("interstitialNoNetworkButReady");
        GLog.d(LOG_INTERSTITIAL_TAG, "interstitialNoNetworkButReady");
    }

    public static void logAdInterstitialViewAborted() {
        FlurryAgent.logEvent("adInterstitialViewAborted");
        GLog.d(LOG_INTERSTITIAL_TAG, "adInterstitialViewAborted");
    }

    public static void logAdInterstitialImpression() {
        FlurryAgent.logEvent("adInterstitialImpression");
        GLog.d(LOG_INTERSTITIAL_TAG, "adInterstitialImpression");
    }

    public static void logInterstitialAdNotReady() {
        FlurryAgent.logEvent("interstitialAdNotReady");
        GLog.d(LOG_INTERSTITIAL_TAG, "interstitialAdNotReady");
    }

    public static void logVideoInterstitialDelay(String adNetwork, long milliseconds) {
        Map<String, String> params = new HashMap<>(1);
        params.put("adNetwork", adNetwork);
        // The delay is turned into text because parameter values must be strings; 1500 becomes
        // "1500".
        params.put("milliseconds", String.valueOf(milliseconds));
        FlurryAgent.logEvent("videoInterstitialDelay", params);
        // The debug line carries only the event name; the network and the delay reach Flurry
        // alone.
        GLog.d(LOG_INTERSTITIAL_TAG, "videoInterstitialDelay");
    }

    /**
     * Builds one "key: count" line per map entry in HashMap iteration order, which has no fixed
     * sequence, and returns an empty string for an empty map; an entry shown=3 gives "shown: 3"
     * followed by a newline.
     */
    public static String getInterstitialTrackingSummary() {
        StringBuilder result = new StringBuilder();
        for (Map.Entry<String, Integer> entry : interstitialTracking.entrySet()) {
            result.append(entry.getKey() + ": " + String.valueOf(entry.getValue()) + "\n");
        }
        return result.toString();
    }

    public static void logDidFacebookShare() {
        FlurryAgent.logEvent("didFacebookShare");
    }

    public static void logTryFacebookShare() {
        FlurryAgent.logEvent("tryFacebookShare");
    }

    public static void logTryWhatsAppShare() {
        FlurryAgent.logEvent("tryWhatsAppShare");
    }

    public static void logTryVkShare() {
        FlurryAgent.logEvent("tryVkShare");
    }

    public static void logTryOdnoklassnikiShare() {
        FlurryAgent.logEvent("tryOdnoklassnikiShare");
    }

    public static void logTryFbMessengerShare() {
        FlurryAgent.logEvent("tryFbMessengerShare");
    }

    public static void logTryMmsShare() {
        FlurryAgent.logEvent("tryMmsShare");
    }

    public static void logTryCustomShare() {
        FlurryAgent.logEvent("tryCustomShare");
    }

    /**
     * The caller's map is handed to Flurry as is, so its keys become the event parameters.
     */
    public static void logTryUseJoker(HashMap<String, String> params) {
        FlurryAgent.logEvent("tryusejoker", params);
    }

    public static void logTryLevel(HashMap<String, String> params) {
        FlurryAgent.logEvent("trylevel", params);
    }

    public static void logCompleted(String language) {
        // The language is part of the event name, so each language is a separate event; "de" gives
        // completed-de.
        FlurryAgent.logEvent("completed-" + language);
    }

    public static void logShareConfig(String country, String shareConfigB) {
        // Country and share config are joined into the name: country "DE" and config "B" give
        // levelCompleted-shareConfig-DE-B.
        FlurryAgent.logEvent("levelCompleted-shareConfig-" + country + "-" + shareConfigB);
    }

    public static void logLevelCount(HashMap<String, String> params) {
        // GameStateAdapter.markPuzzleAsSolved sends a map holding only Level, e.g. {Level=30}, and
        // for levels divisible by 10 also passes that same map to logLevelDecadeCount.
        FlurryAgent.logEvent("Levelcount", params);
    }

    public static void logLevelDecadeCount(HashMap<String, String> params) {
        FlurryAgent.logEvent("LevelDecadecount", params);
    }

    public static void logCpsLightNegative() {
        FlurryAgent.logEvent("cpsLightNegative");
    }

    public static void logCpsLightPositive() {
        FlurryAgent.logEvent("cpsLightPositive");
    }

    public static void logCpsLightImpression() {
        FlurryAgent.logEvent("cpsLightImpression");
    }

    public static void logCpsLightRequest() {
        Map<String, String> params = new HashMap<>(1);
        params.put("location", "light");
        // Cps_Request takes its location from a parameter, and this method always sets it to
        // light.
        FlurryAgent.logEvent("Cps_Request", params);
    }

    // SCREENS
    public static void logScreenHome() {
        // Each screen visit is logged as an ordinary event named after the screen.
        FlurryAgent.logEvent("screenHome");
    }

    public static void logScreenGuess() {
        FlurryAgent.logEvent("screenGuess");
    }

    public static void logScreenSettings() {
        FlurryAgent.logEvent("screenSettings");
    }

    public static void logScreenImprint() {
        FlurryAgent.logEvent("screenImprint");
    }

    public static void logScreenPremium() {
        FlurryAgent.logEvent("screenPremium");
    }

    public static void logScreenShop() {
        FlurryAgent.logEvent("screenShop");
    }

    public static void logScreenSuccess() {
        FlurryAgent.logEvent("screenSuccess");
    }

    public static void logScreenDownload() { FlurryAgent.logEvent("screenDownload"); }

    // IAP
    public static void logPurchasePremiumInLevel(String appLanguage, HashMap<String, String> params) {
        // The app language is appended to the name, so premium purchases are counted per language,
        // while params carry the caller's extra details.
        FlurryAgent.logEvent("purchasedPremiumInLevel-" + appLanguage, params);
    }

    public static void logPurchaseCoinsInLevel(String appLanguage, HashMap<String, String> params) {
        FlurryAgent.logEvent("purchasedCoinsInLevel-" + appLanguage, params);
    }
}
