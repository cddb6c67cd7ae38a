/**
 * Stand-in for the SponsorPay (Fyber) Android SDK: install referrer receiver. It keeps the
 * broadcast's "referrer" extra in the app's SharedPreferences; nothing is sent.
 */
package com.sponsorpay.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

    static final String PREFERENCES = "SponsorPayAdvertiserState";
    static final String KEY_REFERRER = "SponsorPayAdvertiserState.KEY_REFERRER";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .edit()
                .putString(KEY_REFERRER, referrer)
                .commit();
    }
}
