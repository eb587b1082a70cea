/*
 * Runs the plugin's background login with true and plugin.pendingCallback, read when run executes
 * rather than at construction.
 */
package com.dornero.android.user.frame;

final class BackgroundLoginTask implements Runnable {
	
	BackgroundLoginTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		plugin.backgroundLogin(plugin.pendingCallback, true);
	}
	
	final UserPlugin plugin;
}
