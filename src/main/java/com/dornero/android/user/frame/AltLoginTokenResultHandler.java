/*
 * Handles a plugin result that should carry an OAuth token pair. An OK result whose data is a Map
 * has its token_key and token_secret passed to the plugin's token handler. An OK result with any
 * other data becomes a bare ERROR result, and any non-OK result is passed unchanged to the login
 * callback when one is set.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

final class AltLoginTokenResultHandler implements PluginResultHandler {

	final UserPlugin plugin;

	AltLoginTokenResultHandler(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onHandlePluginResult(PluginResult result) {
		if (result.getStatus() == Status.OK) {
			if (((result.getData() instanceof Map))
					|| ((result.getData() instanceof HashMap))) {
				Map payload = (Map) result.getData();
				// A missing key gives a null string, which is passed on as it is.
				String tokenKey = (String) payload.get("token_key");
				String tokenSecret = (String) payload.get("token_secret");
				plugin.onPluginTokenGot(tokenKey, tokenSecret);
			} else {
				PluginResult errorResult = new PluginResult(Status.ERROR);
				if (plugin.loginCallback != null) {
					plugin.loginCallback.onHandlePluginResult(errorResult);
				}
			}
		} else if (plugin.loginCallback != null) {
			plugin.loginCallback.onHandlePluginResult(result);
		}
	}

}
