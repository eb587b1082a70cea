/*
 * Runnable wrapper around the plugin's showLoginView, so opening the login view can be queued as a
 * task.
 */
package com.dornero.android.user.frame;

final class ShowLoginViewTask implements Runnable {

	final UserPlugin plugin;

	ShowLoginViewTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		plugin.showLoginView();
	}

}
