/*
 * Lets MoPub show Vungle video ads. loadInterstitial fetches nothing: it installs a static event
 * listener and reports loaded or NO_FILL at once, depending on whether Vungle already has a video.
 * The end of an ad is posted back as the dismissal, and showInterstitial applies the app's sound
 * setting before displaying.
 */
package de.raltatia.whatsinthefoto.ads;

import android.content.Context;
import android.os.Handler;

import com.mopub.mobileads.CustomEventInterstitial;
import com.mopub.mobileads.MoPubErrorCode;
import com.vungle.sdk.VunglePub;

import de.raltatia.whatsinthefoto.WhatsInTheFoto;

import java.util.Map;

public class VungleInterstitial extends CustomEventInterstitial {

  public static final String VUNGLE_ID = "YOUR_VUNGLE_APP_ID";

  public VungleInterstitial() {
  }

  @Override
  public void loadInterstitial(Context context, final CustomEventInterstitialListener listener, Map<String, Object> localExtras, Map<String, String> serverExtras) {

    // Bound to the looper of the thread that calls loadInterstitial, so the dismissal runs there
    // whatever thread Vungle uses for onVungleAdEnd.
    final Handler handler = new Handler();
    // The listener is static and replaced on each load, so only the latest load's MoPub listener
    // hears of the ad's end.
    VunglePub.setEventListener(new VunglePub.EventListener() {

      @Override
      public void onVungleAdEnd() {
        handler.post(new Runnable() {
          @Override
          public void run() {
            listener.onInterstitialDismissed();
          }
        });
      }

      @Override
      public void onVungleAdStart() {
      }

      @Override
      public void onVungleView(double watchedSeconds, double totalSeconds) {
      }
    });

    if (VunglePub.isVideoAvailable()) {
      listener.onInterstitialLoaded();
    } else {
      listener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
    }
  }

  @Override
  public void showInterstitial() {
    // The sound setting is read again on every show, so a change made after loading still applies.
    VunglePub.setSoundEnabled(WhatsInTheFoto.SOUND_ENABLED);

    VunglePub.displayAdvert();
  }

  @Override
  public void onInvalidate() {
  }
}
