/*
 * Plugin contract for social actions: three Sina list queries bounded by a count, message posting
 * with image bytes to a chosen SNS type, and clearing a stored token per type. Every call except
 * clearSnsToken answers through its PluginResultHandler.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

public interface SnsInterface extends PluginInterface {
	
	public static final int SNS_TYPE_SINA = 1;		//[新浪]
	public static final int SNS_TYPE_WEIXIN = 3;		//[微信]
	
	/**
	 * The type codes are 1 for SINA, 2 for QQ and 3 for WEIXIN, despite the declaration order.
	 */
	public static final int SNS_TYPE_QQ = 2;			//[QQ]
	
	
	public abstract void getSinaFriends (Activity activity, int count, PluginResultHandler listener);
	
	public abstract void getSinaFollowers (Activity activity, int count, PluginResultHandler listener);
	
	public abstract void getSinaBilateral (Activity activity, int count, PluginResultHandler listener);
	
	public abstract void postSnsMsg (Activity activity, int snsType, String content, byte[] image, PluginResultHandler listener);
	
	/**
	 * This overload adds two String arrays of ids that the shorter postSnsMsg does not carry.
	 */
	public abstract void postSnsMsg (Activity activity, int snsType, String content, byte[] image,
			String [] regIds, String [] unregIDs, PluginResultHandler listener);
	
	public abstract void clearSnsToken (int snsType);
}
