/**
 * Stand-in for the MoPub SDK: a banner that fills but shows no ad, a plain solid band with a word
 * on it. Each load reports loaded to the banner listener.
 */
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Extends TextView here, while the SDK's MoPubView is a FrameLayout, so TextView calls on it
 * compile only against this stub.
 */
public class MoPubView extends TextView {

    private BannerAdListener bannerAdListener;

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.rgb(0x45, 0x5a, 0x64));
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        // Always shows this fixed label; the SDK's banner shows a fetched ad.
        setText("Реклама");
    }

    public void setBannerAdListener(BannerAdListener listener) {
        bannerAdListener = listener;
    }

    /** The app's call is accepted; the stand-in has one band for every ad unit. */
    public void setAdUnitId(String adUnitId) {
    }

    /** The app's call is accepted; a stand-in has no test ads. */
    public void setTesting(boolean testing) {
    }

    public void loadAd() {
        if (bannerAdListener != null) {
            bannerAdListener.onBannerLoaded(this);
        }
    }

    public void destroy() {
        bannerAdListener = null;
    }

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
