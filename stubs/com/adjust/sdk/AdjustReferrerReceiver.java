/** Stand-in for the Adjust Android SDK: install referrer receiver, which logs the referrer. */
package com.adjust.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AdjustReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only logs; the SDK's receiver hands the referrer on for attribution.
        Log.d(Adjust.TAG, "referrer " + intent.getStringExtra("referrer"));
    }
}
