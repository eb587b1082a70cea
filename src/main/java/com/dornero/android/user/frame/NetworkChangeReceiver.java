/*
 * Broadcast receiver that restarts login on a network change when the network is connected and the
 * plugin is not authorized. The plugin's loginEnabled flag, when set, makes it skip one broadcast,
 * because the flag is cleared after each one.
 */
package com.dornero.android.user.frame;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

import com.s1.lib.config.DebugConfig;

final class NetworkChangeReceiver extends BroadcastReceiver {

	final UserPlugin plugin;

	NetworkChangeReceiver(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		NetworkInfo info = (NetworkInfo) intent
				.getParcelableExtra("networkInfo");
		if (!plugin.loginEnabled) {
			if (info.getState() == NetworkInfo.State.CONNECTED) {
				if (!plugin.isAuthorized()) {
					if (DebugConfig.DEBUG) {
						Log.i("UserPlugin",
								"network connected, background login again");
					}
					plugin.resetLogin();
				}
			}
		}
		// Cleared on every broadcast, whichever branch ran above.
		plugin.loginEnabled = false;
	}

}
