/*
 * Derives feature switches once from the package name. The Korean package turns ads and CPS off
 * and enables KakaoTalk only when that app is installed; every other package gets ads and CPS but
 * no KakaoTalk. initialize must run before getInstance, which throws otherwise.
 */
package de.raltatia.whatsinthefoto.manager;

import android.content.Context;

import com.seltarex.system.Device;

public class Features {
	private final static String PACKAGE_KOREAN = "de.raltatia.whatsinthefoto.kr";
	
	private static Features instance;
	public static void initialize(Context context) {
		// Each call replaces the instance, so the flags reflect the state at the latest call.
		instance = new Features(context);
	}
	public static Features getInstance() {
		if (instance == null) throw new IllegalStateException("features not initialzed");
		return instance;
	}
	
	private boolean kakaoTalkEnabled;
	private boolean adsEnabled;
	private boolean cpsEnabled;

	private Features(Context context) {
		String packageName = context.getApplicationContext().getPackageName();
		kakaoTalkEnabled = packageName.equals(PACKAGE_KOREAN) && Device.isAppInstalled(context, "com.kakao.talk");
		adsEnabled = !packageName.equals(PACKAGE_KOREAN);
		cpsEnabled = !packageName.equals(PACKAGE_KOREAN);
	}

    public boolean isKakaoTalkEnabled() {
        return kakaoTalkEnabled;
	}

    public boolean isAdEnabled() {
        return adsEnabled;
    }

    public boolean isCpsEnabled() {
        return cpsEnabled;
    }
}
