/*
 * Plugin contract with two creation hooks, one taking the Activity and one the application
 * Context.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.content.Context;

import com.s1.lib.plugin.interfaces.PluginInterface;

public interface BaiduDKInterface extends PluginInterface {
	
	public abstract void onActivityCreate (Activity activity);
	public abstract void onApplicationCreate (Context context);
	
}
