/*
 * Carries a user's name, ID and avatar address as public fields on top of BaseBean.
 */
package com.dornero.android;

import com.s1.lib.internal.BaseBean;

public class SkynetUser extends BaseBean {
	/**
	 * 用户名。
	 */
	public String username;
	/**
	 * 用户ID。
	 */
	public String userID;
	/**
	 * 头像地址。
	 */
	public String avatarUrl;

}
