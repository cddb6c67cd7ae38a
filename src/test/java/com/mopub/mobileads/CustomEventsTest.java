/*
 * Runs each of the app's interstitial custom events through load and then show, recording every
 * listener callback as a word in one shared list, and compares the recorded order per event.
 * loadAndShow clears the list and shows only after a load that reported just "loaded". It then
 * drains the main looper so posted callbacks land before the list is copied. Each event is also
 * loaded without the server extra it needs, or with a non-Activity context, and must then fail
 * with a configuration error and nothing else.
 */
package com.mopub.mobileads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.seltarex.lifecycle.LifecycleState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.raltatia.whatsinthefoto.ads.ChartboostInterstitial;
import de.raltatia.whatsinthefoto.ads.InMobiInterstitial;
import de.raltatia.whatsinthefoto.ads.Interstitials;
import de.raltatia.whatsinthefoto.ads.MillennialInterstitial;
import de.raltatia.whatsinthefoto.ads.VungleInterstitial;
import de.raltatia.whatsinthefoto.ads.XaxisAdapter;

/**
 * The app's MoPub custom events, each loaded and shown as MoPub does from its server config (in
 * MoPub's package, as the events' load and show are MoPub's to call).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEventsTest {

    private static final List<String> LOADED_SHOWN_DISMISSED = List.of("loaded", "shown", "dismissed");

    /**
     * Shared by the MoPub listener and, in the Millennial case, by the Interstitials listener, so
     * both kinds of callback land in one ordered list.
     */
    private final List<String> events = new ArrayList<>();

    private final CustomEventInterstitial.CustomEventInterstitialListener mopub =
            new CustomEventInterstitial.CustomEventInterstitialListener() {
                @Override
                public void onInterstitialLoaded() {
                    events.add("loaded");
                }

                @Override
                public void onInterstitialFailed(MoPubErrorCode errorCode) {
                    // The error code is part of the entry, so a failure with another code does not
                    // match the expected list.
                    events.add("failed " + errorCode);
                }

                @Override
                public void onInterstitialShown() {
                    events.add("shown");
                }

                @Override
                public void onInterstitialClicked() {
                    events.add("clicked");
                }

                @Override
                public void onLeaveApplication() {
                    events.add("left");
                }

                @Override
                public void onInterstitialDismissed() {
                    events.add("dismissed");
                }
            };

    /** MoPub's part: loads the event with the server's extras and shows it once it has loaded. */
    private List<String> loadAndShow(CustomEventInterstitial event, Context context, Map<String, String> serverExtras) {
        events.clear();
        event.loadInterstitial(context, mopub, new HashMap<String, Object>(), serverExtras);
        // A load that failed or reported anything else is not shown, so a failing event yields
        // just its failure entry.
        if (events.equals(List.of("loaded"))) {
            event.showInterstitial();
            // Callbacks the events post to the main looper run here; without idling, shown or
            // dismissed could be missing.
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A copy, so later entries such as the Millennial close do not change the returned list.
        return new ArrayList<>(events);
    }

    @Test
    public void eachEventForwardsLoadShowAndCloseToMoPubAndFailsWithoutItsSetting() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String configurationError = "failed " + MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR;

        // Chartboost needs no server extras.
        assertEquals(LOADED_SHOWN_DISMISSED, loadAndShow(new ChartboostInterstitial(), activity, Map.of()));

        assertEquals(LOADED_SHOWN_DISMISSED, loadAndShow(new InMobiInterstitial(), activity, Map.of("id", "app")));
        // The same extras with the application context fail, so InMobi needs an Activity.
        assertEquals(List.of(configurationError),
                loadAndShow(new InMobiInterstitial(), activity.getApplicationContext(), Map.of("id", "app")));

        // Millennial forwards no close: Interstitials reports it on the next resume
        assertEquals(List.of("loaded", "shown"), loadAndShow(new MillennialInterstitial(), activity, Map.of("apid", "1")));
        Interstitials interstitials = new Interstitials();
        // The resume reports the close through this listener, which appends after the earlier load
        // and show.
        interstitials.setListener(() -> events.add("dismissed"));
        interstitials.onActivityStateChanged(activity, LifecycleState.RESUME);
        assertEquals(LOADED_SHOWN_DISMISSED, events);
        // The resume must also have reset the static shown flag.
        assertFalse(Interstitials.millennialInterstitialShown);
        assertEquals(List.of(configurationError), loadAndShow(new MillennialInterstitial(), activity, Map.of()));

        // Vungle and Xaxis tell MoPub of the close only
        assertEquals(List.of("loaded", "dismissed"), loadAndShow(new VungleInterstitial(), activity, Map.of()));
        assertEquals(List.of("loaded", "dismissed"), loadAndShow(new XaxisAdapter(), activity, Map.of("publisherId", "p")));
        assertEquals(List.of(configurationError), loadAndShow(new XaxisAdapter(), activity, Map.of()));
    }
}
