/*
 * Completes the token refresh started on a 401. A new token pair is saved, and the account is
 * loaded again with auto-retry off, reusing the original task's callback. A refresh error goes to
 * that same callback instead.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.OAuthCallback;
import com.s1.lib.internal.ServerError;

final class TokenRefreshCallback implements OAuthCallback {

	final BasicInfoRetryPolicy parent;

	TokenRefreshCallback(BasicInfoRetryPolicy parent) {
		this.parent = parent;
	}

	@Override
	public final void onError(ServerError error) {
		if (parent.parent.callback != null) {
			parent.parent.callback.onError(error);
		}
	}

	@Override
	public final void onSuccess(String tokenKey, String tokenSecret) {
		parent.parent.plugin.saveToken(tokenKey, tokenSecret);
		parent.parent.plugin.getAccountInfo(parent.parent.callback, false);
	}

}
