/*
 * Shows a MoPub banner whose visibility follows the host activity's lifecycle events. The
 * constructor inflates the stub into the banner view and records when an ad has loaded. CREATE
 * starts loading only if ads apply. Later resumes hide the banner. A window focus gain reveals it
 * half a second later once an ad is ready. DESTROY releases the view.
 */
package de.raltatia.whatsinthefoto.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewStub;

import com.seltarex.lifecycle.LifecycleComponent;
import com.seltarex.lifecycle.LifecycleState;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import de.raltatia.whatsinthefoto.R;
import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.manager.Features;

public class AdBannerComponent implements LifecycleComponent {

  private static final String MOPUB_BANNER_ID = "YOUR_MOPUB_BANNER_ID";
  private static final String MOPUB_BANNER_TEST_ID = "YOUR_MOPUB_BANNER_TEST_ID";
  private MoPubView moPubView;
  /**
   * The first RESUME comes right after CREATE, so it leaves the visibility as inflated; only later
   * resumes reset it.
   */
  private boolean isFirstResume = true;
  private boolean isBannerReady;

  public AdBannerComponent(ViewStub vsBanner) {
    vsBanner.setLayoutResource(R.layout.view_banner);
    moPubView = (MoPubView) vsBanner.inflate();

    moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
      @Override
      public void onBannerLoaded(MoPubView moPubView) {
        // Set once and never reset here, so every later focus gain reveals the banner again while
        // ads apply.
        isBannerReady = true;
      }

      @Override
      public void onBannerFailed(MoPubView moPubView, MoPubErrorCode moPubErrorCode) {
      }

      @Override
      public void onBannerClicked(MoPubView moPubView) {
      }

      @Override
      public void onBannerExpanded(MoPubView moPubView) {
      }

      @Override
      public void onBannerCollapsed(MoPubView moPubView) {
      }
    });
  }

  @Override
  public void onActivityStateChanged(Activity activity, LifecycleState newState) {
    switch (newState) {
      case CREATE:
        if (shouldShowBanner()) {
          initAdBanner();
        }
        break;

      case RESUME:
        if (isFirstResume) {
          isFirstResume = false;
        } else {
          // After a return to the activity the banner stays hidden until focus comes back.
          // INVISIBLE keeps its layout space while ads still apply. GONE collapses it when they no
          // longer do, for example after going premium or offline.
          if (shouldShowBanner()) {
            moPubView.setVisibility(View.INVISIBLE);
          } else {
            moPubView.setVisibility(View.GONE);
          }
        }
        break;

      case WINDOW_FOCUS_CHANGED:
        if (activity.hasWindowFocus() && isBannerReady && shouldShowBanner()) {
          // The reveal is posted to the calling thread's looper 500 ms after focus is gained.
          // Conditions are checked at focus time, not when the runnable runs.
          new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
              moPubView.setVisibility(View.VISIBLE);
            }
          }, 500);
        }
        break;

      case DESTROY:
        destroyAdBanner();
        break;
    }
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    return false;
  }

  private void initAdBanner() {
    moPubView.setAdUnitId(MOPUB_BANNER_ID);
    moPubView.setTesting(false);
    moPubView.loadAd();
  }

  private void destroyAdBanner() {
    // The guard only matters if the view was never assigned; the constructor normally sets it.
    if (moPubView != null) {
      moPubView.destroy();
    }
  }

  /**
   * Recomputed on every call, so a change in premium status, the ad feature flag or connectivity
   * takes effect at the next lifecycle event. All three conditions must hold.
   */
  private boolean shouldShowBanner() {
    WhatsInTheFoto application = WhatsInTheFoto.getInstance();
    return !application.isPremium()
        && Features.getInstance().isAdEnabled()
        && application.isOnline();
  }
}
