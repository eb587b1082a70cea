/*
 * Ends a login once the account has loaded, holding the plugin and credentials directly. Success
 * hands the account to the plugin, saves it with the flag false and reports 1 with an empty
 * message. Errors report -1 with the error text.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

final class LoginAccountCallback implements AccountCallback {

	LoginAccountCallback(UserPlugin plugin, LoginCredentials credentials) {
		this.plugin = plugin;
		this.credentials = credentials;
	}

	@Override
	public final void onError(ServerError error) {
		if (credentials.callback != null) {
			credentials.callback.onResult(-1, error.toString());
		}
	}

	@Override
	public final void onAccountLoaded(Account account) {
		plugin.onGetAccountInfoSuccess(account);
		plugin.saveAccountInfoAndNotifyLogin(account, false);
		if (credentials.callback != null) {
			credentials.callback.onResult(1, "");
		}
	}
	
	final UserPlugin plugin;
	final LoginCredentials credentials;
}
