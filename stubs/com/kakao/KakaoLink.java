/**
 * Stand-in for the KakaoLink SDK: KakaoTalk counts as not installed, so isAvailableIntent() is
 * always false and openKakaoLink fails the way starting a missing app does.
 */
package com.kakao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;

public class KakaoLink {

    private KakaoLink() {
    }

    public static KakaoLink getLink(Context context) {
        return new KakaoLink();
    }

    public boolean isAvailableIntent() {
        return false;
    }

    public void openKakaoLink(Activity activity, String url, String message, String appId,
                              String appVer, String appName, String encoding) {
        throw new ActivityNotFoundException("KakaoTalk is not installed");
    }
}
