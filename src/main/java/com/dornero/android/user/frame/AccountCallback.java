/*
 * Receives either the loaded Account or the ServerError that stopped loading it.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.ServerError;
import com.dornero.android.user.frame.bean.Account;

public interface AccountCallback {
	void onAccountLoaded(Account account);

	void onError(ServerError serverError);
}
