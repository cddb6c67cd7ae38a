/** Stand-in for the Xaxis VideoAdSDK: the callbacks the app implements. */
package com.video.adsdk;

public interface VideoAdSDKListener {

    void onPrefetcherProgress(double completeFraction);

    void onAdvertisingWillShow();

    void onAdvertisingNotAvailable();

    void onAdvertisingIsReadyToPlay();

    void onAdvertisingFailedToLoad(Exception exception);

    void onAdvertisingEventTracked(String event);

    void onAdvertisingDidHide();

    void onAdvertisingClicked();

    void onAdvertisingPrefetchingDidComplete();
}
