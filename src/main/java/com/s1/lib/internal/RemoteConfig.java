/*
 * Reads server-decided settings through ResourceLoader, so it sees the same values as
 * GlobalConfig's fallback. A missing key gives "".
 */
package com.s1.lib.internal;

/**
 * Settings the server side decides (u_list and the like), kept in skynet_config.txt.
 */
public final class RemoteConfig {
	private static final RemoteConfig instance = new RemoteConfig();

	public static RemoteConfig getInstance() {
		return instance;
	}

	public String getString(String key) {
		return ResourceLoader.getInstance(null).getValue(key);
	}
}
