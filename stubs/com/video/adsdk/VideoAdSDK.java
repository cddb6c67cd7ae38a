/**
 * Stand-in for the Xaxis VideoAdSDK: no video ad is ever available. Prefetching reports
 * "not available" to the registered listener; starting or playing shows nothing.
 */
package com.video.adsdk;

import android.app.Activity;

public final class VideoAdSDK {

    private static VideoAdSDKListener listener;

    private VideoAdSDK() {
    }

    public static void registerWithPublisherID(Activity activity, String publisherId,
            VideoAdSDKListener videoAdSDKListener) {
        listener = videoAdSDKListener;
    }

    public static void startPrefetching() {
        if (listener != null) {
            listener.onAdvertisingNotAvailable();
        }
    }

    public static void startAdvertising() {
    }

    public static void playAdvertising() {
    }
}
