/*
 * Mutable holder for activity reward details; each String field starts empty rather than null, and
 * toString renders the object through JsonConverter.
 */
package com.dornero.android;

import com.s1.data.json.JsonConverter;

public class SkynetActivityInfo {
	
	/**
	 * 活动主键ID
	 */
	public String activity_id = "";
	/**
	 * 用户获取奖励的类型，见 RewardsType
	 */
	public int update_info = 2;
	/**
	 * 通过获取奖励方式分享游戏需要调用的链接
	 */
	public String leaderboard_url = "";
	/**
	 * 活动名称
	 */
	public String name = "";
	/**
	 * 因更新用户相关信息引起的消息
	 */
	public String content = "";
	/**
	 * 本次充话费的手机号
	 */
	public String phone_number = "";
	
	@Override
	public String toString() {
		return new JsonConverter().toJson(this);
	}
}
