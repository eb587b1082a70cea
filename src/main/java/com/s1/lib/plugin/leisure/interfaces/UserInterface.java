/*
 * Plugin contract for the current user: String, Object and Drawable lookups by key, two login
 * overloads, an authorization check, a profile update and a password query. The key constants name
 * what the lookups accept.
 */
package com.s1.lib.plugin.leisure.interfaces;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;
import com.s1.lib.plugin.interfaces.PluginInterface;

public interface UserInterface extends PluginInterface {
	
	public static final String NICK_NAME_KEY = "NICK_NAME";
	
	public static final String PID_KEY = "PID";
	
	public static final String GID_KEY = "GID";
	
	public static final String LAST_LOGIN_NICK_NAME_KEY = "LAST_LOGIN_NICK_NAME";
	public static final String LAST_LOGIN_USER_ID_KEY = "LAST_LOGIN_USER_ID";
	
	public static final String PLAYER_PHONE_NUMBER_KEY = "PLAYER_PHONE_NUMBER";
	public static final String PLAYER_PHONE_ACTIVATE_KEY = "PLAYER_PHONE_ACTIVATE";
	public static final String PLAYER_AVATAR_URL_KEY = "PLAYER_AVATAR_URL";
	public static final String PLAYER_UDID_KEY = "PLAYER_UDID";
	
	/**
	 * Keys such as NICK_NAME_KEY are passed here; the contract defines no result for an unknown
	 * key.
	 */
	public abstract String getString (String key);
	
	public abstract Object getExtendValue(String key);
	
	public abstract Drawable getDrawable (String key);
	
	/**
	 * The two login overloads differ only in the third argument: LoginWays picks a source with its
	 * code, and LoginMode picks a background or account-switch flow.
	 */
	public abstract void login (Activity activity, String sdkName, LoginWays loginWays, PluginResultHandler listener);
	
	public abstract void login (Activity activity, String sdkName, LoginMode loginMode, PluginResultHandler listener);
	
	public abstract boolean isAuthorized();
	
	/**
	 * Returns a PluginResult directly instead of through a listener, unlike login and updateUser.
	 */
	public abstract PluginResult getSkynetUser ();
	
	public abstract void updateUser (String name, String password, String oldPassword, PluginResultHandler listener);
	
	public abstract boolean hasUserPasswordSet ();
	
	public abstract boolean isPhoneLoginSuccessd();
}
