/*
 * Plugin base with empty bodies for four WeixinInterface methods that never call a listener;
 * subclasses must still implement isWeixinInstalled and onShareComplete.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.Plugin;
import com.s1.lib.plugin.PluginResultHandler;

public abstract class WeixinAbstract extends Plugin implements WeixinInterface {
	@Override
	public void sendWeixinMessage(PluginResultHandler listener){
		
	}
	
	@Override
	public void getWeixinShareCount(PluginResultHandler listener){
		
	}
	
	@Override
	public void sendWeixinMessage(int scene){
		
	}

	@Override
	public void sendWXRedPackageMessage(int scene) {
		
	}
}
