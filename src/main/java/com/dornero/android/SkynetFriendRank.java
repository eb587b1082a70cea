/*
 * Mutable record for one friend-ranking entry with no defaults, so Strings start null and ints 0;
 * toString goes through JsonConverter.
 */
package com.dornero.android;

import com.s1.data.json.JsonConverter;

public class SkynetFriendRank {

	public String uid;

	public String nick_name;

	public String from;

	/**
	 * Held as text, so comparing two scores as Strings orders them lexically, not numerically.
	 */
	public String score;

	public String version;

	public String avatar_url;

	public String download_url;

	public int can_be_invite;
	/**
	 * 游戏名称
	 */
	public String game_name;
	/**
	 * 包名
	 */
	public String pkg_name;

	public String mobile;
	/**
	 * 排名
	 */
	public int rank;
	/**
	 * 是否有游戏记录
	 */
	public int has_play_game;

	public int isSelf;

	@Override
	public String toString() {
		return new JsonConverter().toJson(this);
	}
}
