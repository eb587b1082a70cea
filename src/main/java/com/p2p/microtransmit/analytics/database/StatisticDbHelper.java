/*
 * Opens the local statistics database. It holds four tables, each keyed by an autoincrement id and
 * carrying a date text column, so rows can be read and deleted by day. The tables keep per-day
 * send counts by media type, apps sent, page event counts, and logins with their network type.
 */
package com.p2p.microtransmit.analytics.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 统计数据库:每天的发送数量、发送的应用、页面事件和登录记录
 */
class StatisticDbHelper extends SQLiteOpenHelper {

	/**
	 * The file name and version are read by SQLiteOpenHelper to decide whether onCreate or
	 * onUpgrade runs.
	 */
	private static final String DB_NAME = "StatisticDB";

	private static final int DB_VERSION = 1;

	/**
	 * The column names, including send_count_vedio, are used as written, so queries must spell
	 * them the same way.
	 */
	private static final String[] CREATE_SQL = {
		"create table if not exists table_send_count(_id integer primary key autoincrement,"
				+ "send_count_picture integer, send_count_audio integer, send_count_vedio integer,"
				+ "send_count_app integer, send_count_date text)",
		"create table if not exists table_send_app_info(_id integer primary key autoincrement,"
				+ "send_app_name text, send_app_package text, send_app_date text)",
		"create table if not exists table_page_event(_id integer primary key autoincrement,"
				+ "page_event_no text, page_event_count integer, page_event_date text)",
		"create table if not exists table_user_login(_id integer primary key autoincrement,"
				+ "user_login_network integer, user_login_datetime text)" };

	StatisticDbHelper(AnalyticsDatabase owner, Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs inside the helper's creation transaction; a failing statement stops the later ones.
		for (String sql : CREATE_SQL) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every statement says "if not exists", so an upgrade only adds missing tables. Existing
		// tables keep their rows, and their columns are not altered.
		onCreate(db);
	}
}
