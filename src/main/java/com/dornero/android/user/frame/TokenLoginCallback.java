/*
 * Handles the OAuth reply of a token login. The token and secret are saved before account info is
 * requested with an AccountInfoFetchCallback, which reads plugin and credentials back from this
 * object. An error reports -1 with the error text.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.OAuthCallback;
import com.s1.lib.internal.ServerError;

final class TokenLoginCallback implements OAuthCallback {

	TokenLoginCallback(UserPlugin plugin, LoginCredentials credentials) {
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
	public final void onSuccess(String token, String secret) {
		plugin.saveToken(token, secret);
		AccountInfoFetchCallback accountCallback = new AccountInfoFetchCallback(this);
		plugin.getAccountInfo(accountCallback, true);
	}
	
	final UserPlugin plugin;
	final LoginCredentials credentials;
}
