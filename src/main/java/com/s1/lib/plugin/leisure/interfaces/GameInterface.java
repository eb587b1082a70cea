/*
 * Plugin contract for game-level features: flag queries, screens to show, exit handling, keyed
 * byte storage, feedback posting, and resume and pause hooks. Every method returns void except the
 * three flag queries, so the methods that take a PluginResultHandler can only report back through
 * it.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

public interface GameInterface extends PluginInterface {
	
	public abstract boolean isMoreGameEnabled();
	public abstract boolean isSoundEnabled ();
	public abstract boolean isOperaterVersion();
	
	public abstract void showMoreGames();
	public abstract void showFeedbackPage();
	public abstract void showAboutPage();
	public abstract void showGuidePage();
	
	public abstract void showExit (Activity activity, PluginResultHandler listener);
	/**
	 * saveGameData and downloadGameData both take a String key, the only link between a save and a
	 * later download in this contract.
	 */
	public abstract void saveGameData (String key, byte[] content, PluginResultHandler listener);
	public abstract void downloadGameData (String key, PluginResultHandler listener);
	
	public abstract void onResume (Activity activity);	
	public abstract void onPause (Activity activity);
	
	public abstract void postFeedback (String email, String content, PluginResultHandler listener);
}
