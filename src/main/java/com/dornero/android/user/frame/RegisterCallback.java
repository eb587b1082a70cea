/*
 * Receives the result of an account registration. On success it saves the returned token pair and
 * loads the account with auto-retry on, handing the outcome to an account callback that finishes
 * the register flow. On failure it reports an action event to the tracking API and gives the
 * credentials callback -1 with the error text.
 */
package com.dornero.android.user.frame;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.ActionCode;
import com.dornero.android.user.frame.bean.RegisterInfo;

final class RegisterCallback implements RequestCallback {

	final UserPlugin plugin;
	final LoginCredentials credentials;

	RegisterCallback(UserPlugin plugin, LoginCredentials credentials) {
		this.plugin = plugin;
		this.credentials = credentials;
	}

	@Override
	public final void onFailure(ServerError error) {
		CalbeDexAPI.onActionReportEvent(ActionCode.refreshAction);
		if (credentials.callback != null) {
			credentials.callback.onResult(-1, error.toString());
		}
	}

	@Override
	public final void onSuccess(Object info) {
		// The cast expects the parser result that RegisterTask requested as RegisterInfo.
		RegisterInfo registerInfo = (RegisterInfo) info;
		String tokenKey = registerInfo.token_key;
		String tokenSecret = registerInfo.token_secret;
		plugin.saveToken(tokenKey, tokenSecret);
		plugin.getAccountInfo(new AccountInfoCallback(this), true);
	}

}
