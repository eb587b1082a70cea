/*
 * Gets an OAuth token by creating an OAuth machine and starting it. The machine reports back
 * through a TokenCallbackAdapter that calls notifyListeners. Listeners build up across calls and
 * are never removed. Each result therefore reaches every listener ever registered, and each
 * request starts a new machine.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.OAuthMachine;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.ArrayList;

/**
 * 获取一个token
 */
public final class TokenFetcher {

	private static final String TAG = "Device"; // 日志TAG
	/**
	 * Created lazily on the first non-null listener. It is a plain ArrayList with no locking.
	 */
	ArrayList listeners;

	/**
	 * Starts a machine the same way as requestToken but registers no listener.
	 */
	private void fetchToken(Context context) {

		if (DebugConfig.DEBUG) {
			Log.i(TAG, "begins to get token...");
		}
		OAuthMachine machine = OAuthHelper.createOAuthMachine(context, 4);
		machine.setListener(new TokenCallbackAdapter(this));
		machine.start();

	}

	/**
	 * 通知listener
	 */
	void notifyListeners(PluginResult result) {
		if (listeners != null) {
			for (int i = 0; i < listeners.size(); i++) {
				PluginResultHandler listener = (PluginResultHandler) listeners.get(i);
				if (listeners != null) {
					listener.onHandlePluginResult(result);
				}
			}
		}
	}

	/**
	 * 
	 * @param listener
	 *            1个监听者
	 */
	public final void requestToken(Context context, PluginResultHandler listener) {

		// 添加一个listener
		if (listener != null) {
			// A null listener is not stored, but a machine is still started below.
			if (listeners == null) {
				listeners = new ArrayList();
			}
			listeners.add(listener);
		}

		if (DebugConfig.DEBUG) {
			Log.i(TAG, "begins to get token...");
		}
		OAuthMachine machine = OAuthHelper.createOAuthMachine(context, 4);
		machine.setListener(new TokenCallbackAdapter(this));
		machine.start();
	}

}
