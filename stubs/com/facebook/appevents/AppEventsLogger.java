/**
 * Stand-in for the Facebook Android SDK: app event logger. Events are written to the Android log
 * only; nothing is sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private final String applicationId;

    private AppEventsLogger(String applicationId) {
        this.applicationId = applicationId;
    }

    public static AppEventsLogger newLogger(Context context, String applicationId) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
        if (applicationId == null) {
            throw new FacebookException("An application id is required");
        }
        return new AppEventsLogger(applicationId);
    }

    public void logEvent(String eventName) {
        Log.d(TAG, "event " + eventName + " (app " + applicationId + ")");
    }
}
