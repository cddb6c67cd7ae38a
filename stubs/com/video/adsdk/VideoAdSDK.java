/**
 * Stand-in for the Xaxis VideoAdSDK: a video ad fills but none is played. Prefetching completes at
 * once; playing reports the ad ready to play, and starting it reports it shown, then hidden.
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
            listener.onAdvertisingPrefetchingDidComplete();
        }
    }

    public static void playAdvertising() {
        if (listener != null) {
            listener.onAdvertisingIsReadyToPlay();
        }
    }

    public static void startAdvertising() {
        if (listener != null) {
            listener.onAdvertisingWillShow();
            listener.onAdvertisingDidHide();
        }
    }
}
