/*
 * Lazily created singleton plugin that holds the SDK's strings and runs its start-up checks.
 * onInitialize loads the strings, and until it has run getString returns the key itself.
 * runStartupChecks calls InitHelper.init before it starts the update check, whose outcome goes to
 * an UpdatePrompter.
 */
package com.dornero.android.impl;

import android.content.Context;

import com.s1.lib.internal.ResourcePack;
import com.s1.lib.plugin.Plugin;

/**
 * The SDK's own plugin: its texts (asset skynet/values.xml) and the start-up checks.
 */
public final class SkynetPlugin extends Plugin {
	private static SkynetPlugin instance;
	private ResourcePack texts;

	private SkynetPlugin() {
	}

	/**
	 * synchronized so that two threads calling at once cannot create two instances.
	 */
	public static synchronized SkynetPlugin getInstance() {
		if (instance == null) {
			instance = new SkynetPlugin();
		}
		return instance;
	}

	@Override
	protected void onInitialize(Context context) {
		texts = new ResourcePack(context);
		texts.addValueFiles("skynet", "string", new String[] { "values.xml" });
		texts.load();
	}

	/**
	 * The text under key; the key itself when there is none.
	 */
	public String getString(String key) {
		String text = texts == null ? null : texts.getString(key);
		return text == null ? key : text;
	}

	/**
	 * The app authenticity check, then the update check with its prompt.
	 */
	public void runStartupChecks() {
		InitHelper.init();
		new UpdateChecker(this).checkUpdate(new UpdatePrompter(this));
	}
}
