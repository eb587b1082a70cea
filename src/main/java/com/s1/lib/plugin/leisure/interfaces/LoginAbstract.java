/*
 * Plugin base that stubs three LoginInterface methods: the token calls do nothing and never reach
 * the listener, and onCreateView returns null. Subclasses must implement onLogout.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.view.View;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

public abstract class LoginAbstract extends Plugin implements LoginInterface {
	@Override
	public void getSnsToken(Activity activity, String sdkName, PluginResultHandler listener) {

	}

	@Override
	public void clearSnsToken() {

	}

	@Override
	public View onCreateView(Activity activity, String viewName, PluginResultHandler listener) {
		return null;
	}
}
