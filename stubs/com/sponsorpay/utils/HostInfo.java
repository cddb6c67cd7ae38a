/** Stand-in for the SponsorPay (Fyber) Android SDK: device info switches (kept, no effect here). */
package com.sponsorpay.utils;

public class HostInfo {

    private static boolean simulateNoReadPhoneStatePermission = false;

    public static void setSimulateNoReadPhoneStatePermission(boolean value) {
        simulateNoReadPhoneStatePermission = value;
    }
}
