/*
 * Account callback for a login in progress. A server error is shown as a toast and sent as an
 * ERROR result with the error text to the plugin's login callback, when one is set. A loaded
 * account is handed to the plugin, which then saves it and notifies login.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.dornero.android.user.frame.bean.Account;

final class AccountCallbackAdapter implements AccountCallback {

	final UserPlugin plugin;

	AccountCallbackAdapter(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onError(ServerError error) {
		plugin.makeToast(error.toString());
		if (plugin.loginCallback != null) {
			plugin.loginCallback
					.onHandlePluginResult(new PluginResult(Status.ERROR, error
							.toString()));
		}
	}

	@Override
	public final void onAccountLoaded(Account account) {
		plugin.onGetAccountInfoSuccess(account);
		// The false flag here differs from the registration path, which passes true to the same
		// call.
		plugin.saveAccountInfoAndNotifyLogin(account, false);
	}

}
