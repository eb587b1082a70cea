/*
 * Carries a social login's openid and sessionid strings as a BaseBean.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseBean;

public class SocialLoginId extends BaseBean {

	public String openid;
	public String sessionid;

}
