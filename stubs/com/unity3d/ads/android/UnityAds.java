/** Stand-in for the Unity Ads SDK: the current activity is not kept; no ad is ever shown. */
package com.unity3d.ads.android;

import android.app.Activity;

public final class UnityAds {

    private UnityAds() {
    }

    public static void changeActivity(Activity activity) {
    }
}
