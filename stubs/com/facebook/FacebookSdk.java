/** Stand-in for the Facebook Android SDK: initialization flag that AppEventsLogger checks. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private static volatile boolean initialized = false;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context must not be null");
        }
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
