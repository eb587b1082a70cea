/*
 * Receives the PluginResult of a plugin call.
 */
package com.s1.lib.plugin;

public interface PluginResultHandler {
	void onHandlePluginResult(PluginResult result);
}
