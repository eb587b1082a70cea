/*
 * Plugin contract that repeats GameInterface's flag queries, screen calls and showExit, and adds a
 * redeem flag and a redeem view. It has no data, feedback or lifecycle methods.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

public interface ImplInterface extends PluginInterface {
	public abstract boolean isMoreGameEnabled();
	public abstract boolean isSoundEnabled ();
	public abstract boolean isOperaterVersion();
	public abstract boolean isRedeemEnabled();	
	public abstract void showMoreGames();
	public abstract void showFeedbackPage();
	public abstract void showAboutPage();
	public abstract void showGuidePage();	
	public abstract void showExit (Activity activity, PluginResultHandler listener);	
	public abstract void showRedeemView (Activity activity, PluginResultHandler listener);
}
