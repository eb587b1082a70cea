/*
 * Integer codes that tag actions: account actions use 1010–1014, and payment, share and refresh
 * use the 1020s.
 */
package com.dornero.android.user.frame.bean;

public final class ActionCode {
	

	
	public static int loginAction = 1010;
	public static int logoutAction = 1011;
	public static int registerAction = 1012;
	public static int bindAction = 1013;
	public static int unbindAction = 1014;
	
	public static int payAction = 1020;
	public static int shareAction = 1021;
	/**
	 * Refresh skips 1022.
	 */
	public static int refreshAction= 1023;
	
}
