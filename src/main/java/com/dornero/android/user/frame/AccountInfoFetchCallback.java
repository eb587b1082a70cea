/*
 * Completes a token login after the account request returns, reaching the plugin and the result
 * callback through the TokenLoginCallback that created it. Success saves the account and then
 * reports 1 with an empty message, and an error reports -1 with its text. A null callback skips
 * reporting.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

final class AccountInfoFetchCallback implements AccountCallback {

	AccountInfoFetchCallback(TokenLoginCallback parent) {
		this.parent = parent;
	}

	@Override
	public final void onError(ServerError error) {
		if (parent.credentials.callback != null) {
    		parent.credentials.callback.onResult(-1, error.toString());
    	}
	}

	@Override
	public final void onAccountLoaded(Account account) {
		// Passes false, as LoginAccountCallback does. The quick path passes true.
		parent.plugin.onGetAccountInfoSuccess(account);
		parent.plugin.saveAccountInfoAndNotifyLogin(account, false);
		if (parent.credentials.callback != null) {
    		parent.credentials.callback.onResult(1, "");
    	}
	}
	
	final TokenLoginCallback parent;
}
