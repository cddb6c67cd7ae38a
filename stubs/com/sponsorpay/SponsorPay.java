/**
 * Stand-in for the SponsorPay (Fyber) Android SDK: start() keeps the credentials of this process.
 * Without a user id it makes one once and keeps it in the app's SharedPreferences.
 */
package com.sponsorpay;

import android.app.Activity;
import android.content.SharedPreferences;

import com.sponsorpay.credentials.SPCredentials;

import java.util.UUID;

public final class SponsorPay {

    private static final String PREFERENCES = "SponsorPayPublisherState";
    private static final String KEY_USER_ID = "STATE_GENERATED_USERID_KEY";

    private static SPCredentials currentCredentials;

    private SponsorPay() {
    }

    /**
     * Returns the credentials token (app id and user id joined by a dash).
     */
    public static synchronized String start(String appId, String userId, String securityToken, Activity activity) {
        if (appId == null || appId.length() == 0) {
            throw new IllegalArgumentException("An app id is required");
        }
        if (userId == null || userId.length() == 0) {
            userId = generatedUserId(activity);
        }
        currentCredentials = new SPCredentials(appId, userId);
        return currentCredentials.getCredentialsToken();
    }

    public static synchronized SPCredentials getCurrentCredentials() {
        if (currentCredentials == null) {
            throw new IllegalStateException("No credentials items were found. Please start the SDK first.");
        }
        return currentCredentials;
    }

    private static String generatedUserId(Activity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(PREFERENCES, Activity.MODE_PRIVATE);
        String userId = preferences.getString(KEY_USER_ID, null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            preferences.edit().putString(KEY_USER_ID, userId).commit();
        }
        return userId;
    }
}
