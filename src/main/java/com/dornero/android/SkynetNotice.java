/*
 * Mutable record of one notice with its display window and shown count; fields start null or 0,
 * and toString goes through JsonConverter.
 */
package com.dornero.android;

import com.s1.data.json.JsonConverter;

public class SkynetNotice {

	/**
	 * 呼叫公告ID
	 */
	public String id;
	/**
	 * 呼叫公告类型
	 */
	public String notice_type;
	/**
	 * 宣传标题
	 */
	public String title;
	/**
	 * 宣传的内容
	 */
	public String content;
	/**
	 * 开始弹出消息时间
	 */
	public String start_time;
	/**
	 * 停止弹出消息时间
	 */
	public String end_time;
	/**
	 * 已经弹出此公告消息的数量
	 */
	public int notice_quantity;

	@Override
	public String toString() {
		return new JsonConverter().toJson(this);
	}
}
