/*
 * Retry policy for the account basic-info request, reporting a retry count of 2. It retries any
 * non-200 response except a 401 when the task asked for auto-retry. In that case it starts a token
 * refresh instead, and that refresh's callback reloads the account.
 */
package com.dornero.android.user.frame;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.http.RetryPolicy;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.OAuthMachine;

final class BasicInfoRetryPolicy implements RetryPolicy {

	final BasicInfoTask parent;

	BasicInfoRetryPolicy(BasicInfoTask parent) {
		this.parent = parent;
	}

	@Override
	public final int getRetryCount() {
		return 2;
	}

	@Override
	public final boolean shouldRetry(HttpResponse response) {
		boolean canRetry = false;
		int status = response.statusCode;
		if (status != 200) {
			// Example: a 500 retries, a 401 retries only when autoRetry is false, and a 200 never
			// retries.
			if (status != 401 || !parent.autoRetry) {
				canRetry = true;
			} else {
				// unauthorized: renew the token, then load the account again
				OAuthMachine oauth = OAuthHelper.createOAuthMachine(
						parent.plugin.getApplicationContext(),
						4);
				oauth.setListener(new TokenRefreshCallback(this));
				oauth.start();
			}
		}
		// The 401 refresh path returns false, so this request stops and the reload after the
		// refresh takes its place.
		return canRetry;
	}

}
