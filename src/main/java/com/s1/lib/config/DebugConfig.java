/*
 * Static, mutable settings for the whole SDK: the debug flag, the storage root and the server base
 * URL.
 */
package com.s1.lib.config;

import android.os.Environment;

/**
 * The SDK's debug flag and its two roots. rootDir and baseUrl end with "/"; Skynet.initialize
 * sets baseUrl from skynet_config.txt.
 */
public final class DebugConfig {
	public static boolean DEBUG = false;
	/**
	 * Computed once when the class loads, from the external storage path.
	 */
	public static String rootDir = Environment.getExternalStorageDirectory().getPath() + "/skynet/";
	public static String baseUrl = "";

	private DebugConfig() {
	}
}
