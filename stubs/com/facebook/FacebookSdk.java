/** Stand-in for the Facebook Android SDK: initialization, which has nothing to set up here. */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static void sdkInitialize(Context context) {
    }
}
