/*
 * Forwards debug messages to Android's Log.d under the caller's own tag.
 */
package com.s1.lib.util;

import android.util.Log;

import com.s1.lib.config.DebugConfig;

/**
 * The SDK's log, written only when DebugConfig.DEBUG is on.
 */
public final class Logger {

	private Logger() {
	}

	public static void debug(String tag, String msg) {
		if (DebugConfig.DEBUG) {
			Log.d(tag, msg);
		}
	}
}
