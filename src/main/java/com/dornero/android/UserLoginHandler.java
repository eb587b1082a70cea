/*
 * Bridges the user plugin's login callback to the app's SkynetInterface. A successful result's
 * message is parsed as JSON, and the first key present for each field fills a SkynetUser, which is
 * then passed to onUserLoggedIn.
 */
package com.dornero.android;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import org.json.JSONObject;

/**
 * Turns a login result of the user plugin into a SkynetUser for the app. The result's data comes
 * in three shapes: the plugin's user (userID, username, avatarUrl), the login data (user_id,
 * user_name, avatar_url) and the open-id data (open_id).
 */
class UserLoginHandler implements PluginResultHandler {

	final Skynet.SkynetInterface listener;

	UserLoginHandler(Skynet.SkynetInterface listener) {
		this.listener = listener;
	}

	@Override
	public void onHandlePluginResult(PluginResult result) {
		// Failures are retried by the plugin itself; only a login reaches the app.
		if (result.getStatus() != PluginResult.Status.OK || result.getMessage() == null || listener == null) {
			return;
		}
		try {
			JSONObject data = new JSONObject(result.getMessage());
			SkynetUser user = new SkynetUser();
			// Fallback chain: userID, else user_id, else open_id, else null. For example,
			// {"open_id":"x"} gives userID x, with username and avatarUrl left null.
			user.userID = data.optString("userID", data.optString("user_id", data.optString("open_id", null)));
			user.username = data.optString("username", data.optString("user_name", null));
			user.avatarUrl = data.optString("avatarUrl", data.optString("avatar_url", null));
			listener.onUserLoggedIn(user);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
