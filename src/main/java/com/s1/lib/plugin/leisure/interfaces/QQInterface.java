/*
 * Share contract taking a raw HashMap. The String constants here are map keys, and the two int
 * constants are share-type codes.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;

import java.util.HashMap;

public interface QQInterface {
	public abstract void sendQQShareMessage(Activity activity, HashMap params);
	
	public static final String MSG_TYPE_KEY = "msg_type";
	
	public static final String TITLE_KEY = "title";
	public static final String SUMMARY_KEY = "summary";
	public static final String TARGET_URL_KEY = "targetUrl";
	public static final String IMG_URL_KEY = "imgUrl";
	public static final String APP_NAME_KEY = "appName";
	
	public static final String IMAGE_KEY = "image";
	
	public static final int SHARE_TYPE_TEXT = 1;
	/**
	 * The codes 1 and 5 are not consecutive, so check values against these constants rather than a
	 * range.
	 */
	public static final int SHARE_TYPE_IMAGE = 5;
	
}
