/*
 * Handles the result of a login attempt. On success with a Map payload it saves the token pair and
 * loads the account through the plugin's account callback with auto-retry on. On failure it clears
 * the login-in-process status, then either retries the background login or, under the shared lock,
 * delivers the failure to every pending callback and empties that list.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Iterator;
import java.util.Map;

final class LoginResultHandler implements PluginResultHandler {

	final UserPlugin plugin;
	/**
	 * Chooses between another background login and failing all waiting callers at once.
	 */
	final boolean retryOnFailure;

	LoginResultHandler(UserPlugin plugin, boolean retryOnFailure) {
		this.plugin = plugin;
		this.retryOnFailure = retryOnFailure;
	}

	@Override
	public final void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() != Status.OK) {
			plugin.notifyLoginProcessStatus(false);
			if (retryOnFailure) {
				plugin.retryBgLogin();
			} else {
				// Code that holds the same lock cannot change pendingCallbacks while it is walked
				// and cleared.
				synchronized (UserPlugin.callbackLock) {
					Iterator iterator = plugin.pendingCallbacks
							.iterator();
					while (iterator.hasNext()) {
						PluginResultHandler callback = (PluginResultHandler) iterator.next();
						callback.onHandlePluginResult(result);
					}
					plugin.pendingCallbacks.clear();
				}
			}
		} else {
			// An OK result whose data is not a Map does nothing, so pending callbacks are not
			// notified on this path.
			if ((result.getData() instanceof Map)) {
				Map payload = (Map) result.getData();
				String tokenKey = (String) payload.get("token_key");
				String tokenSecret = (String) payload.get("token_secret");
				plugin.saveToken(tokenKey, tokenSecret);
				plugin.getAccountInfo(plugin.accountCallback, true);
			}
		}
	}

}
