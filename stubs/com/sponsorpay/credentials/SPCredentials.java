/** Stand-in for the SponsorPay (Fyber) Android SDK: the app id / user id pair start() keeps. */
package com.sponsorpay.credentials;

public class SPCredentials {

    private final String appId;
    private final String userId;

    public SPCredentials(String appId, String userId) {
        this.appId = appId;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCredentialsToken() {
        return appId + "-" + userId;
    }
}
