/**
 * Stand-in for the Google Cloud Messaging client library: the registrar. register() makes a
 * registration id, keeps it, and delivers it as GCM does: a registration broadcast to the app's
 * package, which the app's GCMBroadcastReceiver hands to its GCM service.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String KEY_REGISTRATION_ID = "registrationId";

    private GCMRegistrar() {
    }

    /** The kept registration id, or "" when there is none. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    public static void register(Context context, String... senderIds) {
        String registrationId = senderIds[0] + ":" + UUID.randomUUID();
        // The id is made locally and kept at once; the library gets it from the GCM servers and
        // keeps it only when the registration intent is handled.
        preferences(context).edit().putString(KEY_REGISTRATION_ID, registrationId).commit();
        context.sendBroadcast(new Intent(GCMBaseIntentService.INTENT_FROM_GCM_REGISTRATION_CALLBACK)
                .addCategory(context.getPackageName())
                .setPackage(context.getPackageName())
                .putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID, registrationId));
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
