/*
 * Runnable that calls the plugin's showLoginView, so the call can be posted as a task rather than
 * made directly.
 */
package com.dornero.android.user.frame;

final class ShowLoginViewDelayedTask implements Runnable {

	final UserPlugin plugin;

	ShowLoginViewDelayedTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		plugin.showLoginView();
	}

}
