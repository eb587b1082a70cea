/*
 * Carries a game's id and name strings as a BaseBean.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseBean;

public class Game extends BaseBean {
	public String id;
	public String name;
}
