/*
 * Login hooks for fetching and clearing a token, logout and view creation. It does not extend
 * PluginInterface, so LoginAbstract gets plugin behaviour from Plugin instead.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.view.View;

import com.s1.lib.plugin.PluginResultHandler;

public interface LoginInterface {
	void getSnsToken(Activity activity, String sdkName, PluginResultHandler listener);
	void clearSnsToken();
	void onLogout();
	View onCreateView (Activity activity, String viewName, PluginResultHandler listener);
}
