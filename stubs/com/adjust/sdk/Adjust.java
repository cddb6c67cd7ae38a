/**
 * Stand-in for the Adjust Android SDK: session and event tracking. Each call writes what it was
 * given to the Android log; nothing is sent.
 */
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {

    static final String TAG = "Adjust";

    private Adjust() {
    }

    public static void onCreate(AdjustConfig adjustConfig) {
        Log.d(TAG, "onCreate " + adjustConfig.appToken);
    }

    public static void onResume() {
        Log.d(TAG, "onResume");
    }

    public static void onPause() {
        Log.d(TAG, "onPause");
    }

    public static void trackEvent(AdjustEvent event) {
        Log.d(TAG, "event " + event.eventToken + " " + event.callbackParameters);
    }
}
