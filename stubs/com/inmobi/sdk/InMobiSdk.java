/** Stand-in for the InMobi SDK: initialisation is accepted and does nothing. */
package com.inmobi.sdk;

import android.content.Context;

public final class InMobiSdk {

    private InMobiSdk() {
    }

    public static void init(Context context, String accountId) {
    }
}
