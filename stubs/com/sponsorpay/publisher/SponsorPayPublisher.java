/**
 * Stand-in for the SponsorPay (Fyber) Android SDK: virtual currency requests. requestNewCoins
 * answers the listener at once with the pending delta of coins, which a test sets through
 * setPendingDeltaOfCoins (default 0). Like the real currency server, which reports only the coins
 * earned since the last request, a delivered delta is used up and the pending delta goes back to 0.
 */
package com.sponsorpay.publisher;

import android.content.Context;

import com.sponsorpay.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.publisher.currency.SPCurrencyServerSuccesfulResponse;

public final class SponsorPayPublisher {

    private static double pendingDeltaOfCoins = 0;

    private SponsorPayPublisher() {
    }

    /** For tests: the delta of coins the next requestNewCoins reports. */
    public static synchronized void setPendingDeltaOfCoins(double deltaOfCoins) {
        pendingDeltaOfCoins = deltaOfCoins;
    }

    public static void requestNewCoins(Context context, SPCurrencyServerListener listener) {
        SPCurrencyServerSuccesfulResponse response;
        synchronized (SponsorPayPublisher.class) {
            response = new SPCurrencyServerSuccesfulResponse(pendingDeltaOfCoins);
            pendingDeltaOfCoins = 0;
        }
        if (listener != null) {
            // The listener runs inside requestNewCoins, on the caller's thread, before it returns;
            // the real SDK answers only after a network request to its currency server.
            listener.onSPCurrencyDeltaReceived(response);
        }
    }
}
