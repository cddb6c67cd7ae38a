/*
 * Adapts an InMobi interstitial so MoPub can drive it as a custom event. MoPub first calls
 * loadInterstitial, which stores MoPub's listener, checks for an Activity context, initialises the
 * InMobi SDK and starts a load. InMobi then reports back through the listener methods below, and
 * each one is forwarded to the stored MoPub listener. showInterstitial displays the ad created by
 * the most recent load, so a load must come first.
 */
package de.raltatia.whatsinthefoto.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.sdk.InMobiSdk;
import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;

import java.util.HashMap;
import java.util.Map;

public class InMobiInterstitial extends CustomEventInterstitial implements com.inmobi.ads.InMobiInterstitial.InterstitialAdListener {

    /**
     * Placement passed to every InMobi interstitial this adapter creates.
     */
    private static final long PLACEMENT_ID_4PICS = 0L;
    /**
     * Replaced on each load; showInterstitial acts on whichever instance the latest load created.
     */
    private com.inmobi.ads.InMobiInterstitial mInMobiInterstitial;

    /**
     * Saved before the context check, so both the immediate failure path and the later InMobi
     * callbacks can report to it.
     */
    private CustomEventInterstitialListener mInterstitialListener;

    @Override
    public void loadInterstitial(Context context, CustomEventInterstitialListener
            interstitialListener,
                                    Map<String, Object> localExtras,
                                    Map<String, String> serverExtras) {
        mInterstitialListener = interstitialListener;

        Activity activity;
        // Any non-Activity context, such as an application context, fails at once with
        // ADAPTER_CONFIGURATION_ERROR, and no SDK setup or load happens.
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }

        if (activity == null) {
            mInterstitialListener
                    .onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        } else {

            // The InMobi app id comes from the server extras under key "id". It is passed to the
            // SDK's init before the interstitial is built.
            String inMobiAppId = serverExtras.get("id");
            InMobiSdk.init(activity, inMobiAppId);

            // Registers this object as the ad listener, which ties the callbacks below to this
            // instance.
            mInMobiInterstitial = new com.inmobi.ads.InMobiInterstitial(activity, PLACEMENT_ID_4PICS, this);

            // Key-value pairs attached to the ad request through setExtras before loading.
            Map<String, String> map = new HashMap<String, String>();
            map.put("tp", "c_mopub");

            map.put("tp-ver", "3.5.0");

            mInMobiInterstitial.setExtras(map);

            // The outcome comes back through onAdLoadSucceeded or onAdLoadFailed.
            mInMobiInterstitial.load();
        }
    }

    @Override
    public void showInterstitial() {
        Log.d("InMobiInterstitial", "Showing InMobi interstitial ad.");
        mInMobiInterstitial.show();
    }

    @Override
    protected void onInvalidate() {
        // This is a no-op.
    }

    @Override
    public void onAdDismissed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
        Log.d("InMobiInterstitial", "InMobi interstitial ad dismissed.");

        // Inform the application that the interstitial was dismissed.
        mInterstitialListener.onInterstitialDismissed();
    }

    @Override
    public void onAdLoadFailed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial,
            InMobiAdRequestStatus adRequestStatus) {
        Log.d("InMobiInterstitial", "InMobi interstitial ad failed to load.");
        // The InMobi status is logged here because it is lost after this point.
        Log.d("InMobiInterstitial", "InMobi errorCode " + adRequestStatus.toString() + ".");

        // Inform the application that the interstitial has failed to load.
        mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
    }

    @Override
    public void onAdInteraction(com.inmobi.ads.InMobiInterstitial inMobiInterstitial, Map<Object, Object>
            map) {
        Log.d("InMobiInterstitial", "InMobi interstitial clicked.");

        // Inform the application that the user has clicked on the ad.
        mInterstitialListener.onInterstitialClicked();
    }

    @Override
    public void onAdLoadSucceeded(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
        Log.d("InMobiInterstitial", "InMobi interstitial ad loaded successfully.");

        // Inform the application that the interstitial has successfully loaded.
        mInterstitialListener.onInterstitialLoaded();
    }

    /**
     * Reward completion has no MoPub interstitial counterpart, so nothing is forwarded.
     */
    @Override
    public void onAdRewardActionCompleted(com.inmobi.ads.InMobiInterstitial inMobiInterstitial,
            Map<Object, Object> map) {
    }

    @Override
    public void onAdDisplayed(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
        // Inform the application that the interstitial ad was presented.
        mInterstitialListener.onInterstitialShown();
    }

    @Override
    public void onUserLeftApplication(com.inmobi.ads.InMobiInterstitial inMobiInterstitial) {
        Log.d("InMobiInterstitial", "InMobi interstitial ad leaving application.");

        // Inform the application that the user is leaving the application.
        mInterstitialListener.onLeaveApplication();
    }
}
