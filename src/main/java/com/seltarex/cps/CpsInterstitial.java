/*
 * Loads one interstitial campaign and then opens it full screen. load asks CpsRepository for the
 * campaign with the current user info, picks the image URL through FullscreenLayout and preloads
 * that image through the shared image loader. Only when the image has arrived are the package, URL
 * and countdown stored and ready set. showForResult passes them to CpsInterstitialActivity in an
 * intent. The loading and ready flags are plain fields with no lock, so all calls and callbacks
 * are expected on the main thread.
 */
package com.seltarex.cps;

import android.app.Activity;
import android.content.Context;

import com.seltarex.cps.internal.AppDto;
import com.seltarex.cps.internal.CpsImageLoader;
import com.seltarex.cps.internal.CpsRepository;
import com.seltarex.cps.internal.FullscreenLayout;
import com.seltarex.cps.internal.request.CpsInterstitialResult;
import com.seltarex.logging.GLog;

/**
 * A CPS fullscreen ad: {@link #load()} fetches the campaign and preloads its image,
 * {@link #isReady()} tells when it can be shown, and {@link #showForResult(Activity, int)} opens
 * {@link CpsInterstitialActivity}, whose result comes back to the activity's onActivityResult.
 * Call from the main thread.
 */
public class CpsInterstitial {

    private static final String TAG = "CpsInterstitial";

    private boolean loading;
    private boolean ready;
    private String packageName;
    private String imageUrl;
    private int countdownSeconds;

    public void load() {
        // A load while a fetch is running, or after one has succeeded, does nothing, so at most
        // one fetch runs at a time.
        if (loading || ready) {
            return;
        }
        final CpsController controller = CpsController.getInstance();
        // getContext answers null instead of throwing, so a missing init is logged here rather
        // than thrown later by getUserInfo.
        final Context context = controller.getContext();
        if (context == null) {
            GLog.e(TAG, "load: CpsController.init(Context) has not been called");
            return;
        }
        // Set before the fetch so that a second load returns early; every failure path below
        // clears it again.
        loading = true;
        new CpsRepository().fetchInterstitial(controller.getUserInfo(),
                new CpsRepository.OnFetchedListener<CpsInterstitialResult>() {
                    @Override
                    public void onFetched(CpsInterstitialResult result) {
                        AppDto app = result.getApp();
                        // A null app gives a null url, so the check below stops before
                        // app.getPackageName is called.
                        String url = app == null ? null : FullscreenLayout.getFullscreenImageUrl(context, app);
                        if (url == null || app.getPackageName() == null) {
                            GLog.d(TAG, "load: no campaign");
                            loading = false;
                            return;
                        }
                        // Nothing is stored yet; the campaign counts as loaded only once its image
                        // is in the loader.
                        preload(controller.getImageLoader(), app.getPackageName(), url, result.getCountdownSeconds());
                    }

                    @Override
                    public void onFailed() {
                        GLog.d(TAG, "load: no interstitial");
                        loading = false;
                    }
                });
    }

    private void preload(CpsImageLoader imageLoader, final String packageName, final String url,
                         final int countdownSeconds) {
        imageLoader.preloadImage(url, new CpsImageLoader.Listener() {
            @Override
            public void onImageLoaded() {
                // The fields are set only here, so showForResult never sees a campaign whose image
                // failed.
                CpsInterstitial.this.packageName = packageName;
                CpsInterstitial.this.imageUrl = url;
                CpsInterstitial.this.countdownSeconds = countdownSeconds;
                loading = false;
                ready = true;
            }

            @Override
            public void onImageLoadFailed() {
                GLog.d(TAG, "load: image failed");
                loading = false;
            }
        });
    }

    /**
     * True once the campaign and its image are loaded.
     */
    public boolean isReady() {
        return ready;
    }

    /**
     * Shows the interstitial if it is ready; the activity gets requestCode back in
     * onActivityResult when it closes.
     */
    public void showForResult(Activity activity, int requestCode) {
        // Before ready the call is ignored: nothing opens and no result reaches onActivityResult.
        if (!ready) {
            return;
        }
        activity.startActivityForResult(
                CpsInterstitialActivity.createIntent(activity, packageName, imageUrl, countdownSeconds),
                requestCode);
    }
}
