/*
 * Static logging front that passes each message to android.util.Log at verbose, debug or error
 * level. String.valueOf turns a null message into "null", so Log never gets null.
 */
package com.seltarex.logging;

import android.util.Log;

/**
 * Logging front for the app and its libraries: each line goes to logcat.
 */
public final class GLog {

	private GLog() {
	}

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable t) {
		Log.e(tag, String.valueOf(msg), t);
	}
}
