/*
 * Reads and writes strings in the "skynet" preferences of the application context taken from
 * CoreContext.
 */
package com.s1.lib.util;

import android.content.Context;

import com.s1.lib.internal.CoreContext;

/**
 * Small persistent values of the SDK (prefs "skynet").
 */
public final class LocalStorage {

	private LocalStorage() {
	}

	public static String getValue(String key) {
		// Returns null when the key was never set.
		return CoreContext.getInstance().getApplicationContext()
				.getSharedPreferences("skynet", Context.MODE_PRIVATE).getString(key, null);
	}

	public static void setValue(String key, String value) {
		// commit() writes synchronously before returning.
		CoreContext.getInstance().getApplicationContext()
				.getSharedPreferences("skynet", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
