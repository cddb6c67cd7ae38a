/** Stand-in for the SponsorPay (Fyber) Android SDK (legacy offer API): base of server answers. */
package com.sponsorpay.sdk.android.publisher;

public abstract class AbstractResponse {
}
