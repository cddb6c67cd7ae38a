/**
 * Stand-in for the Vungle SDK: a video is always available but none is played. Displaying reports
 * the ad's start and end to the event listener at once.
 */
package com.vungle.sdk;

public final class VunglePub {

    private static EventListener eventListener;

    private VunglePub() {
    }

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    /**
     * Always true, even before a listener is set or anything is downloaded; the real
     * VunglePub.isVideoAvailable reports whether an ad is cached and ready to play.
     */
    public static boolean isVideoAvailable() {
        return true;
    }

    /** The app's call is accepted; no video plays, so there is no sound to set. */
    public static void setSoundEnabled(boolean enabled) {
    }

    /** Returns whether an ad was shown. */
    public static boolean displayAdvert() {
        if (eventListener == null) {
            return false;
        }
        eventListener.onVungleAdStart();
        eventListener.onVungleAdEnd();
        return true;
    }

    public static void onResume() {
    }

    public static void onPause() {
    }

    public interface EventListener {

        void onVungleAdEnd();

        void onVungleAdStart();

        void onVungleView(double watchedSeconds, double totalSeconds);
    }
}
