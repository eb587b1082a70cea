/*
 * Plugin base whose getGameConfig does nothing and never calls its listener; subclasses must still
 * implement initialize.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

import java.util.Map;

public abstract class InitializeAbstract extends Plugin implements
		InitializeInterface {
	@Override
	public void getGameConfig(int configId, Map params, PluginResultHandler listener){
		
	}
}
