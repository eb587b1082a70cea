/*
 * Data bean pairing the player and the game of the logged-in account.
 */
package com.dornero.android.user.frame.bean;

import com.s1.lib.internal.BaseBean;

/**
 * The logged-in account as account/basic_info returns it: the player and the game.
 */
public class Account extends BaseBean {
	public Player player;
	public Game game;
}
