/*
 * Supplies the game version from CoreContext's config and the device's ANDROID_ID, which
 * HttpOAuthMachine sends as device_identifier.
 */
package com.s1.lib.util;

import android.content.Context;
import android.provider.Settings;

import com.s1.lib.internal.CoreContext;

public final class SystemInfo {

	private SystemInfo() {
	}

	/**
	 * The game_version of skynet_config.txt, the version the update check sends too.
	 */
	public static String getGameVersion(Context context) {
		return CoreContext.getInstance().getConfig("game_version");
	}

	public static String getDeviceIdentifier(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A missing ID becomes "", so callers never get null.
		return id == null ? "" : id;
	}
}
