/*
 * Finishes login after a quick register. Once the account loads, it gives the account to the
 * plugin, saves it with the flag true, and reports 1 with an empty message. On error it reports -1
 * with the error text.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

final class AccountInfoAfterQuickCallback implements AccountCallback {

	AccountInfoAfterQuickCallback(QuickLoginCallback parent) {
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
		parent.plugin.onGetAccountInfoSuccess(account);
		parent.plugin.saveAccountInfoAndNotifyLogin(account, true);
		if (parent.credentials.callback != null) {
            parent.credentials.callback.onResult(1, "");
        }
	}
	
	/**
	 * The plugin and the credentials, whose callback gets the result, are read through this parent
	 * rather than held directly.
	 */
	final QuickLoginCallback parent;
}
