/*
 * Caches strings in the "skynet_cache" preferences. Each value is stored under its key and its
 * expiry time under key + "#expires".
 */
package com.s1.lib.internal;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Server answers kept as JSON text for ttl milliseconds.
 */
public final class ResponseCache {
	private static final ResponseCache instance = new ResponseCache();

	public static ResponseCache getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return CoreContext.getInstance().getApplicationContext()
				.getSharedPreferences("skynet_cache", Context.MODE_PRIVATE);
	}

	public String get(String key) {
		SharedPreferences prefs = prefs();
		// A key never stored has expiry 0 and reads as null. A value is still returned at exactly
		// its expiry millisecond.
		if (System.currentTimeMillis() > prefs.getLong(key + "#expires", 0L)) {
			return null;
		}
		return prefs.getString(key, null);
	}

	public void put(String key, String json, long ttl) {
		// Example: a ttl of 60000 keeps the value readable for one minute. commit() writes before
		// returning.
		prefs().edit().putString(key, json)
				.putLong(key + "#expires", System.currentTimeMillis() + ttl).commit();
	}
}
