/*
 * Plugin contract for startup with an app key and secret, plus a config request by numeric id with
 * a raw Map of parameters. Both return void and answer through a PluginResultHandler.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

import java.util.Map;

public interface InitializeInterface extends PluginInterface {

	public abstract void initialize(Activity activity, final String key,
			final String secret, final PluginResultHandler listener, boolean isSDKMode);
	
	public abstract void getGameConfig(int configId, Map params, PluginResultHandler listener);
}
