/*
 * Shows a short toast with the plugin's application context. Plugin.makeToast posts it, so it runs
 * on the main thread.
 */
package com.s1.lib.plugin;

import android.widget.Toast;

final class ToastTask implements Runnable {
	final Plugin plugin;
	final String text;

	ToastTask(Plugin plugin, String text) {
		this.plugin = plugin;
		this.text = text;
	}

	@Override
	public void run() {
		Toast.makeText(plugin.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
