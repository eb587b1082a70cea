/*
 * Finishes a registration once the account for the new token loads. The plugin stores the account
 * and notifies login with a true flag, then the register caller's credentials callback gets 1 and
 * an empty message. An error gives -1 and the error text instead.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

final class AccountInfoCallback implements AccountCallback {

	final RegisterCallback parent;

	AccountInfoCallback(RegisterCallback parent) {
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

}
