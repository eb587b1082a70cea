/*
 * Data bean of a player's fields, filled from server data with no checks of its own.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The player part of an account. id is numeric text.
 */
public class Player extends BaseBean {
	public String id;
	public String nickname;
	public String avatar_url;
	public boolean has_password;
	public String phone;
	public String current_device_udid;
}
