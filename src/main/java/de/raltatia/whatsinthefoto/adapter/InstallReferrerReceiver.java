/*
 * Handles the install referrer broadcast by passing the same context and intent on to SponsorPay's
 * receiver when the app enables SponsorPay.
 */
package de.raltatia.whatsinthefoto.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import de.raltatia.whatsinthefoto.WhatsInTheFoto;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WhatsInTheFoto app = WhatsInTheFoto.getInstance();

        if (app.isSponsorPayEnabled()) {
            // forward the referrer to the SponsorPay receiver
            new com.sponsorpay.advertiser.InstallReferrerReceiver().onReceive(context, intent);
        }

        // Runs whether or not SponsorPay is enabled.
        app.getAdjustAdapter().callInstallReferrerReceiver(context, intent);
    }
}
