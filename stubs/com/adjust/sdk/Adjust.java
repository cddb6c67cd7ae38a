/**
 * Stand-in for the Adjust Android SDK: session and event tracking. Events and the install
 * referrer are written to the Android log only; nothing is sent. Calls before onCreate are
 * dropped, as the SDK does.
 */
package com.adjust.sdk;

import android.util.Log;

public final class Adjust {

    private static final String TAG = "Adjust";

    private static AdjustConfig config;
    private static boolean resumed = false;

    private Adjust() {
    }

    public static synchronized void onCreate(AdjustConfig adjustConfig) {
        if (config != null) {
            Log.e(TAG, "Adjust already initialized");
            return;
        }
        if (adjustConfig == null || adjustConfig.appToken == null || adjustConfig.context == null) {
            Log.e(TAG, "AdjustConfig not initialized correctly");
            return;
        }
        config = adjustConfig;
    }

    public static synchronized void onResume() {
        if (isReady()) {
            resumed = true;
        }
    }

    public static synchronized void onPause() {
        if (isReady()) {
            resumed = false;
        }
    }

    public static synchronized void trackEvent(AdjustEvent event) {
        if (!isReady() || event == null || event.eventToken == null) {
            return;
        }
        Log.d(TAG, "event " + event.eventToken + " " + event.callbackParameters
                + (resumed ? "" : " (in background)"));
    }

    static synchronized void sendReferrer(String referrer) {
        if (isReady() && referrer != null) {
            Log.d(TAG, "referrer " + referrer);
        }
    }

    private static boolean isReady() {
        if (config == null) {
            Log.e(TAG, "Adjust not initialized correctly");
            return false;
        }
        return true;
    }
}
