/*
 * Sends named app events to Facebook through one shared AppEventsLogger that getInstance creates
 * lazily. If the logger cannot be created, the tracker stays uninitialized: every track method
 * does nothing, and the next getInstance call builds a new instance and tries again. Each
 * share-attempt method logs its own event and then a common tryAnyShare event. Level completion is
 * reported only for a fixed set of milestone levels.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.content.Context;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;

import de.raltatia.whatsinthefoto.R;

public class FbEventTracker {

    /**
     * Shared instance; getInstance replaces it whenever it is null or has no logger.
     */
    private static FbEventTracker instance = null;
    /**
     * Null means event logging is off for this instance; isInitialized checks exactly this.
     */
    private AppEventsLogger appEventsLogger;

    private FbEventTracker(Context context) {
        String facebookAppId = context.getString(R.string.facebookAppId);
        // The SDK is initialized with the context before a logger is requested from it.
        FacebookSdk.sdkInitialize(context);
        try {
            // if the logger can't be created, fb events are disabled
            appEventsLogger = AppEventsLogger.newLogger(context, facebookAppId);
        } catch (Exception e) {
            appEventsLogger = null;
        }
    }

    public static FbEventTracker getInstance(Context context) {
        // A failed earlier setup is retried here, so every call builds a new tracker until a
        // logger exists.
        if (instance == null || !instance.isInitialized()) {
            instance = new FbEventTracker(context);
        }
        return instance;
    }

    public boolean isInitialized() {
        return appEventsLogger != null;
    }

    /**
     * Private: only the try*Share methods call it, after their own event, so tryAnyShare counts
     * attempts across all channels, while the did* success events never add to it.
     */
    private void trackTryAnyShare() {
        if (isInitialized()) {
            try {
                // Exceptions from the logger are caught and dropped, so a tracking error never
                // reaches the caller.
                appEventsLogger.logEvent("tryAnyShare");
            }catch (Exception e)
            {

            }

        }
    }

    public void trackTryFbShare() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("tryFbShare");
            }catch (Exception e)
            {

            }
            // Runs even if the channel event above threw, because the catch covers only that one
            // call.
            trackTryAnyShare();
        }
    }

    public void trackDidFbShare() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("didFbShare");
            }catch (Exception e)
            {

            }
        }
    }

    public void trackTryFBMessengerShare() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("tryFBMessengerShare");
            }catch (Exception e)
            {

            }

            trackTryAnyShare();
        }
    }

    public void didFBMessengerShare() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("didFBMessengerShare");
            }catch (Exception e)
            {

            }
        }
    }

    public void trackTryMessageShare() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("tryMessageShare");
            }catch (Exception e)
            {

            }

            trackTryAnyShare();
        }
    }

    public void trackTryWhatsAppShare() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("tryWhatsAppShare");
            }catch (Exception e)
            {

            }

            trackTryAnyShare();
        }
    }

    public void trackTryActivityShare() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("tryActivityShare");
            }catch (Exception e)
            {

            }

            trackTryAnyShare();
        }
    }

    public void trackLevelPlayed() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("levelPlayed");
            }catch (Exception e)
            {

            }

        }
    }

    /**
     * Only levels 1, 5, 10, 20, 50, 100 and 200 map to an event; level 7, for example, matches no
     * case and logs nothing. GameStateAdapter.markPuzzleAsSolved calls this with the level just
     * finished.
     */
    public void trackLevelXCompleted(int level) {
        if (isInitialized()) {
            switch (level) {
                case 1:
                    trackLevel1Completed();
                    break;
                case 5:
                    trackLevel5Completed();
                    break;
                case 10:
                    trackLevel10Completed();
                    break;
                case 20:
                    trackLevel20Completed();
                    break;
                case 50:
                    trackLevel50Completed();
                    break;
                case 100:
                    trackLevel100Completed();
                    break;
                case 200:
                    trackLevel200Completed();
                    break;
            }
        }
    }

    /**
     * Each milestone helper repeats the isInitialized check, so it does nothing without a logger
     * even when reached by a path other than trackLevelXCompleted.
     */
    private void trackLevel1Completed() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("level1Completed");
            }catch (Exception e)
            {

            }

        }
    }

    private void trackLevel5Completed() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("level5Completed");
            }catch (Exception e)
            {

            }

        }
    }

    private void trackLevel10Completed() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("level10Completed");
            }catch (Exception e)
            {

            }
        }
    }

    private void trackLevel20Completed() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("level20Completed");
            }catch (Exception e)
            {

            }
        }
    }

    private void trackLevel50Completed() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("level50Completed");
            }catch (Exception e)
            {

            }
        }
    }

    private void trackLevel100Completed() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("level100Completed");
            }catch (Exception e)
            {

            }
        }
    }

    private void trackLevel200Completed() {
        if (isInitialized()) {
            try {
                appEventsLogger.logEvent("level200Completed");
            }catch (Exception e)
            {

            }

        }
    }

}
