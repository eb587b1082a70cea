/*
 * Selects the reason for a login and is passed to UserInterface.login.
 */
package com.s1.lib.plugin.leisure.interfaces;

public enum LoginMode {
	BACKGROUND_LOGIN_FROM_INIT,  //用于初始化后的自动登录
	BACKGROUND_LOGIN, //其它后台登录
	SWITCH_ACCOUNT; //切换账号登录
}
