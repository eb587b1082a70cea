/*
 * Runs the OAuthMachine steps on a background thread: request token, then authorize, then access
 * token. Each step runs only if the previous one succeeded and the machine is not shut down; the
 * first failure sends its ServerError to onError and ends the chain. When all three succeed,
 * onSuccess is called on this thread.
 */
package com.s1.lib.internal;

import android.util.Log;

import com.s1.lib.config.DebugConfig;

final class OAuthThread extends Thread {

	final OAuthMachine machine;

	OAuthThread(OAuthMachine machine, String name) {
		super(name);
		this.machine = machine;
	}

	@Override
	public final void run() {
		// Thread.run does nothing here, since the constructor passes no Runnable.
		super.run();
		//request token
		boolean ok = true;
		if (!machine.shutDown) {
			if (DebugConfig.DEBUG) {
				Log.i("OAuthMachine", "callRequestToken");
			}
			Object result = machine.fetchRequestToken();
			if (result instanceof RequestToken) {
				machine.requestToken = (RequestToken) result;

			} else {
				ok = false;
				if (machine.listener != null) {
					// Any result that is not the expected token is cast to ServerError, so each
					// fetch must return one of those two types.
					machine.listener.onError((ServerError) result);
				}
			}
		} else {
			ok = false;
		}

		//authorize
		if (ok) {
			if (!machine.shutDown) {
				if (DebugConfig.DEBUG) {
					Log.i("OAuthMachine", "callAuthorize");
				}
				Object result = machine.fetchAuthorize();
				if (result instanceof AuthorizeToken) {
					machine.authorizeToken = (AuthorizeToken) result;
				} else {
					ok = false;
					if (machine.listener != null) {
						machine.listener.onError((ServerError) result);
					}
				}
			} else {
				ok = false;
			}
		}

		//access token
		if (ok) {
			if (!machine.shutDown) {
				if (DebugConfig.DEBUG) {
					Log.i("OAuthMachine", "callAccessToken");
				}
				Object result = machine.fetchAccessToken();
				if (result instanceof AccessToken) {
					machine.accessToken = (AccessToken) result;
					if (machine.listener != null) {
						machine.listener.onSuccess(machine.accessToken.token,
								machine.accessToken.secret);
					}
				} else {
					if (machine.listener != null) {
						machine.listener.onError((ServerError) result);
					}
				}
			}
		}
	}
}
