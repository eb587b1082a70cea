/*
 * Completes a nickname change. On success it writes the new nickname into the cached account's
 * player and into the current user's username, marks the player as having a password, and reports
 * OK. On failure it reports ERROR with the server error text, and each report happens only when a
 * callback was given.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.s1.lib.plugin.PluginResultHandler;

final class NicknameSetCallback implements RequestCallback {

	final UserPlugin plugin;
	final String nickname;
	final PluginResultHandler callback;

	NicknameSetCallback(UserPlugin plugin, String nickname,
			PluginResultHandler callback) {
		this.plugin = plugin;
		this.nickname = nickname;
		this.callback = callback;
	}

	@Override
	public final void onFailure(ServerError error) {
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(Status.ERROR,
					error.toString()));
		}
	}

	@Override
	public final void onSuccess(Object result) {
		// plugin.account, its player and plugin.user must already be set, since they are used
		// without checks.
		plugin.account.player.nickname = nickname;
		plugin.account.player.has_password = true;
		plugin.user.username = nickname;
		if (callback != null) {
			callback.onHandlePluginResult(new PluginResult(Status.OK));
		}
	}

}
