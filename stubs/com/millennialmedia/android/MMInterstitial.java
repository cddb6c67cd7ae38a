/**
 * Stand-in for the Millennial Media SDK: an interstitial that fills but shows no ad. A fetch
 * reports a completed request to the listener; display() reports the overlay launched.
 */
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {

    private RequestListener listener;

    public MMInterstitial(Context context) {
    }

    /** The app's call is accepted; the stand-in sends no request to carry it. */
    public void setMMRequest(MMRequest request) {
    }

    /** The app's call is accepted; the stand-in has one interstitial for every placement. */
    public void setApid(String apid) {
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void fetch() {
        if (listener != null) {
            listener.requestCompleted(this);
        }
    }

    /** Returns whether an ad was shown. */
    public boolean display() {
        // The ad shows whether or not fetch ran; only a missing listener makes this return false.
        if (listener == null) {
            return false;
        }
        listener.MMAdOverlayLaunched(this);
        return true;
    }
}
