/*
 * Routes the outcome of a background account fetch back to the plugin: an error goes to its
 * background-login-failed handler and a loaded account to its background-login-finished handler.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

final class BackgroundLoginCallback implements AccountCallback {

	final UserPlugin plugin;

	BackgroundLoginCallback(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onError(ServerError error) {
		plugin.onBackgroundLoginFailed(error);
	}

	@Override
	public final void onAccountLoaded(Account account) {
		plugin.onBackgroundLoginFinished(account);
	}

}
