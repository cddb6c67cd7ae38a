/**
 * Stand-in for the maker's push-notification server client: register/unregister keep the current
 * GCM registration (id, CPS app id, premium flag) in the app's SharedPreferences; nothing is sent.
 */
package com.seltarex.pns;

import android.content.Context;
import android.content.SharedPreferences;

public class PnsClient {

    private static final String PREFERENCES = "com.seltarex.pns";
    private static final String KEY_REGISTRATION_ID = "registrationId";
    private static final String KEY_APP_ID = "appId";
    private static final String KEY_PREMIUM = "premium";

    private final SharedPreferences preferences;

    public PnsClient(Context context) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void register(String registrationId, String appId, boolean premium) {
        if (registrationId == null) {
            return;
        }
        preferences.edit()
                .putString(KEY_REGISTRATION_ID, registrationId)
                .putString(KEY_APP_ID, appId)
                .putBoolean(KEY_PREMIUM, premium)
                .commit();
    }

    public void unregister(String registrationId) {
        if (registrationId == null || !registrationId.equals(preferences.getString(KEY_REGISTRATION_ID, null))) {
            return;
        }
        preferences.edit()
                .remove(KEY_REGISTRATION_ID)
                .remove(KEY_APP_ID)
                .remove(KEY_PREMIUM)
                .commit();
    }
}
