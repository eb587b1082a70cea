/*
 * Holds run-time values in one shared instance. put() stages them in pending, and commit() copies
 * every staged entry into values at once. getString() reads values only, so a value that was put
 * but not committed stays invisible.
 */
package com.s1.lib.internal;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Run-time values (access_token, token_secret, is_token_ready): put() collects them and commit()
 * makes them visible together. A key never put falls back to skynet_config.txt.
 */
public final class GlobalConfig {
	private static final GlobalConfig instance = new GlobalConfig();
	private final Map<String, Object> values = new HashMap<String, Object>();
	private final Map<String, Object> pending = new HashMap<String, Object>();

	public static GlobalConfig getInstance() {
		return instance;
	}

	public Context getContext() {
		return CoreContext.getInstance().getApplicationContext();
	}

	public synchronized void put(String key, Object value) {
		pending.put(key, value);
	}

	public synchronized void commit() {
		values.putAll(pending);
		pending.clear();
	}

	public synchronized String getString(String key) {
		Object value = values.get(key);
		// A stored value is returned through toString(). With none, the config file is asked, and
		// a key missing there too gives "".
		return value != null ? value.toString() : ResourceLoader.getInstance(null).getValue(key);
	}
}
