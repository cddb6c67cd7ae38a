/*
 * Wraps the shared preferences file of the given name and reads and writes long and boolean values
 * in it. Each store is written synchronously with commit, so a later read sees it. receiveLong
 * answers 0 for a missing key, so hasEntry tells a stored 0 from no entry.
 */
package com.seltarex.controller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of one name, kept in the app's shared preferences.
 */
public class Storage {

	private final SharedPreferences preferences;

	public Storage(Context context, String name) {
		preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	protected boolean hasEntry(String key) {
		return preferences.contains(key);
	}

	protected void storeLong(String key, long value) {
		preferences.edit().putLong(key, value).commit();
	}

	protected long receiveLong(String key) {
		return preferences.getLong(key, 0);
	}

	protected void storeBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	protected boolean receiveBoolean(String key, boolean defaultValue) {
		return preferences.getBoolean(key, defaultValue);
	}
}
