/** Stand-in for the SponsorPay (Fyber) Android SDK: device info switches, with no effect here. */
package com.sponsorpay.utils;

public class HostInfo {

    public static void setSimulateNoReadPhoneStatePermission(boolean value) {
    }
}
