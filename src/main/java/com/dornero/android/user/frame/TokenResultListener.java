/*
 * Handles SNS token results from login plugins. On OK with map data it passes the token key and
 * secret to the user plugin and then dismisses the controller's dialog. Results with CANCEL or any
 * other status are ignored.
 */
package com.dornero.android.user.frame;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.HashMap;
import java.util.Map;

final class TokenResultListener implements PluginResultHandler {

	final RegisterController controller;

	TokenResultListener(RegisterController registerController) {
		controller = registerController;
	}

	@Override
	public final void onHandlePluginResult(PluginResult result) {

		// 成功拿到token，通知插件并关闭窗口
		if (result.getStatus() == PluginResult.Status.OK) {
			if (result.getData() instanceof Map
					|| result.getData() instanceof HashMap) {

				Map tokens = (Map) result.getData();
				String key = (String) tokens.get("token_key");
				// A missing key gives null, which is passed on unchanged.
				String secret = (String) tokens.get("token_secret");

				controller.plugin.onPluginTokenGot(key, secret);

				
				try {
					// Exceptions from dismiss are swallowed, including the one thrown when no
					// dialog was set.
					controller.dialog.dismiss();
				} catch (Exception e) {
				}

			}
		} else if (result.getStatus() == PluginResult.Status.CANCEL) {

		}

	}

}
