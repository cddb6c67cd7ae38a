/**
 * Stand-in for the SponsorPay (Fyber) Android SDK: start() keeps the credentials it is given for
 * this process.
 */
package com.sponsorpay;

import android.app.Activity;

import com.sponsorpay.credentials.SPCredentials;

public final class SponsorPay {

    private static SPCredentials currentCredentials;

    private SponsorPay() {
    }

    public static synchronized void start(String appId, String userId, String securityToken, Activity activity) {
        // Only userId is kept; appId and securityToken are ignored, though the SDK's credentials
        // hold them too.
        currentCredentials = new SPCredentials(userId);
    }

    public static synchronized SPCredentials getCurrentCredentials() {
        return currentCredentials;
    }
}
