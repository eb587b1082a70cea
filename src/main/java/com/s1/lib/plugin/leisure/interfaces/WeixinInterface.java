/*
 * Share contract with an installed check, two send overloads (one reporting through a listener,
 * one taking a scene code), a share-count query, a red-package send and a completion hook. It does
 * not extend PluginInterface.
 */
package com.s1.lib.plugin.leisure.interfaces;

import com.s1.lib.plugin.PluginResultHandler;

public interface WeixinInterface {
	public abstract boolean isWeixinInstalled();
	public abstract void sendWeixinMessage(PluginResultHandler listener);
	public abstract void sendWeixinMessage(int scene);
	public abstract void getWeixinShareCount(PluginResultHandler listener);
	public abstract void sendWXRedPackageMessage(int scene);
	public abstract void onShareComplete();
	
	/**
	 * Scene codes 1 to 4 fit the int scene parameter of sendWeixinMessage and
	 * sendWXRedPackageMessage.
	 */
	public static final int SCENE_SESSION = 1; 
	public static final int SCENE_TIMELINE = 2;
	public static final int SCENE_FAVORITE = 3;
	public static final int SCENE_RED_PACKAGE = 4; //微信抢红包场景
	
	public static final int TYPE_TEXT = 1;
	public static final int TYPE_IMAGE = 2;
	
	/**
	 * Keys for share parameters; MSG_TYPE_KEY holds the same text as QQInterface.MSG_TYPE_KEY.
	 */
	public static final String MSG_TYPE_KEY = "msg_type";
	public static final String SHARE_TYPE_KEY = "share_type";
	
	public static final String TITLE_KEY = "title";
	public static final String DESC_KEY = "desc";
	public static final String THUMB_KEY = "thumb";
	public static final String TEXT_KEY = "text";
	public static final String WEB_URL_KEY = "web_url";
	public static final String IMAGE_BYTES_KEY = "imageBYTE";
}
