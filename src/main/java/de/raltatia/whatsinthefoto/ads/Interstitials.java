/*
 * Picks which interstitial to show: the Premium upsell screen, a CPS interstitial or a MoPub
 * interstitial, and reports every dismissal to one InterstitialListener. The caller sets the
 * premium flag and the upsell percentage, calls loadInterstitials, and later calls
 * showInterstitialIfReady with a request code. A dismissal is detected in three ways: the MoPub
 * dismiss callback, onActivityResult with the stored request code, or a RESUME after the static
 * Millennial flag was set. DESTROY releases both ad objects.
 */
package de.raltatia.whatsinthefoto.ads;

import android.app.Activity;
import android.content.Intent;

import com.seltarex.cps.CpsInterstitial;
import com.seltarex.lifecycle.LifecycleComponent;
import com.seltarex.lifecycle.LifecycleState;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import de.raltatia.whatsinthefoto.WhatsInTheFoto;
import de.raltatia.whatsinthefoto.activity.Premium;
import de.raltatia.whatsinthefoto.manager.Features;

public class Interstitials implements LifecycleComponent {

  private static final String MOPUB_AD_ID = "YOUR_MOPUB_AD_UNIT_ID";

  /**
   * Static and shared with MillennialInterstitial, which sets it after a successful display; the
   * next RESUME on any bound instance clears it.
   */
  public static boolean millennialInterstitialShown = false;

  private CpsInterstitial cpsInterstitial;
  private MoPubInterstitial mopubInterstitial;

  /**
   * Stored by showInterstitialIfReady so that onActivityResult can recognise the result of the
   * screen it started.
   */
  private int requestCode;

  private boolean isPremium;

  private int premiumInterstitialPercent;
  private boolean hasPremiumInterstitial;

  private InterstitialListener listener;

  public void setIsPremium(boolean premium) {
    this.isPremium = premium;
  }

  public void setPremiumInterstitialPercent(int premiumInterstitialPercent) {
    this.premiumInterstitialPercent = premiumInterstitialPercent;
  }

  public void setListener(InterstitialListener listener) {
    this.listener = listener;
  }

  public boolean hasCpsInterstitial() {
    return cpsInterstitial != null && cpsInterstitial.isReady();
  }

  public boolean hasMopubInterstitial() {
    return mopubInterstitial != null && mopubInterstitial.isReady();
  }

  public boolean hasInterstitial() {
    return hasCpsInterstitial() || hasMopubInterstitial() || hasPremiumInterstitial;
  }

  public void loadInterstitials(Activity activity) {
    if (!isPremium) {
      // rnd falls in 0 to 99. With a percentage of 20, values 0 to 19 choose the upsell (20 in
      // 100) and the rest load ads; 0 never chooses it and 100 always does.
      int rnd = (int) (Math.random() * 100);
      if (rnd < premiumInterstitialPercent) {
        // Once set, the flag is never cleared here, so later loads still count the upsell as
        // available.
        hasPremiumInterstitial = true;
      } else {
        Features features = Features.getInstance();
        if (features.isCpsEnabled()) {
          loadCps();
        }
        if (features.isAdEnabled()) {
          loadAds(activity);
        }
      }
    }
  }

  private void loadAds(Activity activity) {
    mopubInterstitial = new MoPubInterstitial(activity, MOPUB_AD_ID);
    mopubInterstitial.setTesting(WhatsInTheFoto.DEBUG);
    mopubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {

      @Override
      public void onInterstitialShown(MoPubInterstitial interstitial) {
      }

      @Override
      public void onInterstitialLoaded(MoPubInterstitial interstitial) {
      }

      @Override
      public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
      }

      @Override
      public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        // Only the dismissal is forwarded; readiness is checked through isReady instead of the
        // load callbacks.
        onDismissed();
      }

      @Override
      public void onInterstitialClicked(MoPubInterstitial interstitial) {
      }
    });
    mopubInterstitial.load();
  }

  private void loadCps() {
    cpsInterstitial = new CpsInterstitial();
    cpsInterstitial.load();
  }

  protected void onDismissed() {
    if (listener != null) {
      listener.onDismissed();
    }
  }

  public void showInterstitialIfReady(Activity context, int requestCode) {
    this.requestCode = requestCode;

    // Order of preference: the upsell screen, then a ready CPS interstitial, then a ready MoPub
    // one; with none ready nothing is shown and no dismissal follows.
    if (hasPremiumInterstitial && !isPremium) {
      Intent intent = new Intent(context, Premium.class);
      context.startActivityForResult(intent, requestCode);
    } else if (hasCpsInterstitial()) {
      cpsInterstitial.showForResult(context, requestCode);
    } else if (hasMopubInterstitial() && !isPremium) {
      mopubInterstitial.show();
    }
  }

  public void destroy() {
    // The CPS object is only dropped, while MoPub gets an explicit destroy before its reference is
    // cleared.
    cpsInterstitial = null;
    if (mopubInterstitial != null) {
      mopubInterstitial.destroy();
      mopubInterstitial = null;
    }
  }

  @Override
  public void onActivityStateChanged(Activity activity, LifecycleState newState) {
    if (newState == LifecycleState.DESTROY) {
      destroy();
    } else if (newState == LifecycleState.RESUME) {
      if (millennialInterstitialShown) {
        // The flag is cleared before the listener is notified, so one Millennial display leads to
        // exactly one dismissal.
        millennialInterstitialShown = false;
        onDismissed();
      }
    }
  }

  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean handled = false;
    // The requestCode > 0 test keeps the stored default of 0 from matching; after showing with 5,
    // a result for 5 is handled and any other code is passed on.
    if (this.requestCode == requestCode && requestCode > 0) {
      handled = true;
      onDismissed();
    }
    return handled;
  }

  public interface InterstitialListener {
    void onDismissed();
  }

}
