/*
 * Carries a token key and token secret as a BaseBean.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseBean;

public class RegisterInfo extends BaseBean {
	public String token_key;
	public String token_secret;
}
