/**
 * Stand-in for the Millennial Media SDK: an interstitial that never fills. Each fetch reports a
 * failed request to the listener; display() shows nothing.
 */
package com.millennialmedia.android;

import android.content.Context;

public class MMInterstitial implements MMAd {

    /** The code the app's adapter reads as "no fill". */
    private static final int NO_FILL_CODE = 14;

    private MMRequest request;
    private String apid;
    private RequestListener listener;

    public MMInterstitial(Context context) {
    }

    public void setMMRequest(MMRequest request) {
        this.request = request;
    }

    public void setApid(String apid) {
        this.apid = apid;
    }

    public void setListener(RequestListener listener) {
        this.listener = listener;
    }

    public void fetch() {
        if (listener != null) {
            listener.requestFailed(this, new MMException(NO_FILL_CODE, "No ad available"));
        }
    }

    /** Returns whether an ad was shown: never. */
    public boolean display() {
        return false;
    }
}
