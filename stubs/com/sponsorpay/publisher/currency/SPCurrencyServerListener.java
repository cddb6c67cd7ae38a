/** Stand-in for the SponsorPay (Fyber) Android SDK: answer to a virtual currency request. */
package com.sponsorpay.publisher.currency;

public interface SPCurrencyServerListener {

    void onSPCurrencyServerError(SPCurrencyServerErrorResponse response);

    void onSPCurrencyDeltaReceived(SPCurrencyServerSuccesfulResponse response);
}
