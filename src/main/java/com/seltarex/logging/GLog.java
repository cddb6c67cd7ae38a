package com.seltarex.logging;

import android.util.Log;

/**
 * Logging front for the app and its libraries: verbose and debug lines go to logcat only in debug
 * runs, errors always.
 */
public final class GLog {

	public static boolean enabled = true;

	private GLog() {
	}

	public static void v(String tag, String msg) {
		if (enabled) Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		if (enabled) Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
