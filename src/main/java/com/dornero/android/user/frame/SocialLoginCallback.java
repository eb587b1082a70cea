/*
 * Finishes a social login once the open id and session id request returns. Success marks the
 * plugin authorized, replaces its user with one built from the given player, and invokes the
 * plugins that depend on login. It then reports OK with a JSON payload of extra info, game id,
 * open id and session id. Failure shows a toast, clears the authorized flag and reports ERROR
 * without the error text.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.s1.data.json.JsonData;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.dornero.android.user.frame.bean.Player;
import com.dornero.android.user.frame.bean.SocialLoginId;

final class SocialLoginCallback implements RequestCallback {

	final UserPlugin plugin;
	final Player player;

	SocialLoginCallback(UserPlugin plugin, Player player) {
		this.plugin = plugin;
		this.player = player;
	}

	@Override
	public final void onFailure(ServerError error) {
		plugin.makeToast(error.toString());
		plugin.authorized = false;
		if (plugin.loginCallback != null) {
			PluginResult result = new PluginResult(Status.ERROR);
			plugin.loginCallback.onHandlePluginResult(result);
		}
	}

	@Override
	public final void onSuccess(Object result) {
		if (DebugConfig.DEBUG) {
			Log.i("UserPlugin", "Open id & session id are got.");
		}
		plugin.authorized = true;
		// The cast expects the request to have been made with SocialLoginId as its result type, as
		// SocialLoginRequest does.
		SocialLoginId openidSessionId = (SocialLoginId) result;
		plugin.user = new UserPlugin.User();
		plugin.user.avatarUrl = player.avatar_url;
		plugin.user.username = player.nickname;
		plugin.user.userID = player.id;
		plugin.invokeLoginDependedPlugins();
		JsonData data = new JsonData();
		data.put("extra_info", plugin.extraInfo);
		// plugin.account and its game must already be loaded here, since they are used without
		// checks.
		data.put("game_id", plugin.account.game.id);
		data.put("open_id", openidSessionId.openid);
		data.put("session_id", openidSessionId.sessionid);
		PluginResult loginResult = new PluginResult(Status.OK, data);
		if (plugin.loginCallback != null) {
			plugin.loginCallback.onHandlePluginResult(loginResult);
		}
	}

}
