/*
 * Caches fonts from the assets by path so each file is read once; the method is synchronized
 * because the static HashMap is not thread-safe.
 */
package com.seltarex.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads fonts from the app's assets once and hands out the same Typeface afterwards.
 */
public final class TypefaceFactory {

	private static final Map<String, Typeface> CACHE = new HashMap<String, Typeface>();

	private TypefaceFactory() {
	}

	public static synchronized Typeface createFontFromAssets(Context context, String font) {
		Typeface typeface = CACHE.get(font);
		if (typeface == null) {
			// The context passed on the first call for a path is the only one used; later calls
			// return the cached Typeface.
			typeface = Typeface.createFromAsset(context.getAssets(), font);
			CACHE.put(font, typeface);
		}
		return typeface;
	}
}
