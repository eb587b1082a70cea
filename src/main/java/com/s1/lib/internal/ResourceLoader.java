/*
 * Lazily loads skynet_config.txt once into a Properties table, which GlobalConfig, RemoteConfig
 * and PluginManager all read.
 */
package com.s1.lib.internal;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * The SDK's settings: the key=value lines of the asset skynet_config.txt, read once.
 */
public final class ResourceLoader {
	private static ResourceLoader instance;
	private final Properties values = new Properties();

	public static synchronized ResourceLoader getInstance(Context context) {
		if (instance == null) {
			instance = new ResourceLoader();
			// Only the first call's context counts; later calls get the loaded instance and their
			// context is ignored. A null first context relies on CoreContext being ready.
			if (context == null) {
				context = CoreContext.getInstance().getApplicationContext();
			}
			try {
				InputStream in = context.getAssets().open("skynet_config.txt");
				try {
					instance.values.load(new InputStreamReader(in, "UTF-8"));
				} finally {
					in.close();
				}
			} catch (IOException e) {
				// A missing or unreadable file leaves the table empty, so every key reads as "".
				Log.w("ResourceLoader", "skynet_config.txt not read: " + e);
			}
		}
		return instance;
	}

	public String getValue(String key) {
		// A missing key gives "". Whitespace is trimmed, so "key=v " reads as "v".
		return values.getProperty(key, "").trim();
	}
}
