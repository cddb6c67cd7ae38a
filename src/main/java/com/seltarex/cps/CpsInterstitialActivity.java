/*
 * Full-screen activity that shows a campaign image, a countdown, a CTA button and a close button.
 * createIntent packs the package, image URL and countdown, and onCreate reads them back and builds
 * a FullscreenLayout. A tick runnable on the main looper counts down one second at a time while
 * the activity is resumed; at zero it hides the count and shows close. The CTA stores the tapped
 * package in shared preferences and opens the store page. CTA and close both finish with
 * RESULT_OK, and back is ignored until close is shown.
 */
package com.seltarex.cps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.seltarex.cps.internal.FullscreenLayout;
import com.seltarex.system.Device;

/**
 * Shows a loaded {@link CpsInterstitial} in a {@link FullscreenLayout}. The close button (and
 * back) work once the countdown has run out; the CTA opens the app in the store. Either ends it
 * with RESULT_OK.
 */
public class CpsInterstitialActivity extends Activity {

    /** Shared preferences name and key where the package of the last tapped CTA is kept. */
    public static final String PREFERENCES = "cps";
    public static final String KEY_TAPPED_PACKAGE = "tappedPackage";

    static final String EXTRA_PACKAGE_NAME = "com.seltarex.cps.extra.PACKAGE_NAME";
    static final String EXTRA_IMAGE_URL = "com.seltarex.cps.extra.IMAGE_URL";
    static final String EXTRA_COUNTDOWN_SECONDS = "com.seltarex.cps.extra.COUNTDOWN_SECONDS";

    private static final long TICK_MILLIS = 1000;

    /**
     * Bound to the main looper so that tick may touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private FullscreenLayout layout;
    private String packageName;
    /**
     * Only tick changes it, and onPause removes the runnable without resetting it, so the count
     * goes on from where it stopped.
     */
    private int secondsLeft;
    /**
     * False until showClose runs; onBackPressed and showClose both depend on it.
     */
    private boolean closable;

    static Intent createIntent(Context context, String packageName, String imageUrl, int countdownSeconds) {
        Intent intent = new Intent(context, CpsInterstitialActivity.class);
        intent.putExtra(EXTRA_PACKAGE_NAME, packageName);
        intent.putExtra(EXTRA_IMAGE_URL, imageUrl);
        intent.putExtra(EXTRA_COUNTDOWN_SECONDS, countdownSeconds);
        return intent;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // With 3 seconds the runs show "3", "2" and "1" one second apart, and the fourth run,
            // three seconds after the first, finds 0 and shows close.
            if (secondsLeft <= 0) {
                showClose();
            } else {
                layout.getTvCountdown().setText(String.valueOf(secondsLeft));
                secondsLeft--;
                handler.postDelayed(this, TICK_MILLIS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
        // A missing extra gives 0, so the first tick shows close at once.
        secondsLeft = intent.getIntExtra(EXTRA_COUNTDOWN_SECONDS, 0);

        layout = new FullscreenLayout(this);
        setContentView(layout);

        // Loaded through the shared loader, so the image preloaded by CpsInterstitial can be
        // served from its cache.
        CpsController.getInstance().getImageLoader()
                .loadImage(this, layout.getIvCampaign(), intent.getStringExtra(EXTRA_IMAGE_URL));

        layout.getBtnCta().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packageName != null) {
                    // commit writes synchronously, so the package is stored before the store app
                    // is opened.
                    getSharedPreferences(PREFERENCES, MODE_PRIVATE).edit().putString(KEY_TAPPED_PACKAGE, packageName).commit();
                    Device.showAppInStore(CpsInterstitialActivity.this, packageName);
                }
                finishWithResult();
            }
        });
        layout.getIbtnClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted again on every resume; onPause removes it, so only one chain of ticks runs. If
        // close is already shown, the tick ends in showClose, which returns early.
        handler.post(tick);
    }

    @Override
    protected void onPause() {
        // Removed before super.onPause so no tick runs while the activity is paused.
        handler.removeCallbacks(tick);
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Before the countdown ends back does nothing and the activity stays open.
        if (closable) {
            finishWithResult();
        }
    }

    private void showClose() {
        // Guard so the views and the extra close listener are set only once.
        if (closable) {
            return;
        }
        closable = true;
        layout.getTvCountdown().setVisibility(View.GONE);
        layout.getIbtnClose().setVisibility(View.VISIBLE);
        // The invisible spot around the close button becomes a larger close target.
        layout.getViewClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });
    }

    private void finishWithResult() {
        // CTA and close give the same result, so the caller cannot tell which one ended the
        // activity.
        setResult(RESULT_OK);
        finish();
    }
}
