/*
 * First step after a quick register succeeds. The RegisterInfo reply supplies a token and secret.
 * The quick login name and password are saved, then the token pair, and only then is account info
 * requested. AccountInfoAfterQuickCallback then reads plugin and credentials from this object.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.RegisterInfo;

/**
 * Login after a successful quick register
 */
final class QuickLoginCallback implements RequestCallback {
	
	QuickLoginCallback(UserPlugin plugin, LoginCredentials credentials) {
		this.plugin = plugin;
		this.credentials = credentials;
	}

	@Override
	public final void onFailure(ServerError error) {
		if (credentials.callback != null) {
            // Failure reports a localized string looked up by key, not the server error text.
            credentials.callback.onResult(-1, plugin.getString("chat_quickly_login_failed"));
        }
	}

	@Override
	public final void onSuccess(Object obj) {
		RegisterInfo info = (RegisterInfo)obj;
        String token = info.token_key;
        String secret = info.token_secret;
		// Both saves finish before getAccountInfo is called, so the stored credentials and token
		// remain even if the account request later fails.
		plugin.userHelper.saveQuickLogin(credentials.username, true, credentials.password);
		plugin.saveToken(token, secret);
		AccountInfoAfterQuickCallback accountCallback = new AccountInfoAfterQuickCallback(this);
        plugin.getAccountInfo(accountCallback, true);
	}
	
	final UserPlugin plugin;
	final LoginCredentials credentials;
}
