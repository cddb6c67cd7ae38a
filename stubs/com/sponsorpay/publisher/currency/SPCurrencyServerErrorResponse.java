/** Stand-in for the SponsorPay (Fyber) Android SDK: a failed virtual currency answer (never sent here). */
package com.sponsorpay.publisher.currency;

public class SPCurrencyServerErrorResponse {
}
