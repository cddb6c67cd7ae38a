/** Stand-in for the SponsorPay (Fyber) Android SDK: the user id start() keeps. */
package com.sponsorpay.credentials;

public class SPCredentials {

    private final String userId;

    public SPCredentials(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
