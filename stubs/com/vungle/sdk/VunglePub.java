/** Stand-in for the Vungle SDK: no video is ever available and nothing is displayed. */
package com.vungle.sdk;

public final class VunglePub {

    private static EventListener eventListener;
    private static boolean soundEnabled = true;

    private VunglePub() {
    }

    public static void setEventListener(EventListener listener) {
        eventListener = listener;
    }

    public static boolean isVideoAvailable() {
        return false;
    }

    public static void setSoundEnabled(boolean enabled) {
        soundEnabled = enabled;
    }

    /** Returns whether an ad was shown: never. */
    public static boolean displayAdvert() {
        return false;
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
