/**
 * Stand-in for the SponsorPay (Fyber) Android SDK: install referrer receiver. It logs the
 * broadcast's "referrer" extra; nothing is sent.
 */
package com.sponsorpay.advertiser;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SponsorPay", "referrer " + intent.getStringExtra("referrer"));
    }
}
