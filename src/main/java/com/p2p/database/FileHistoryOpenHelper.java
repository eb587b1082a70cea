/*
 * Defines the FileHistoryDB schema with a send_history and a receive_history table.
 * SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when the stored version is
 * below 21.
 */
package com.p2p.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FileHistoryOpenHelper extends SQLiteOpenHelper {
	private static String createSendHistorySql = " create table if not exists send_history( " +
			"_id integer  primary key autoincrement," +
			"filelocalpath text," +
			"filename text," +
			"filesize integer," +
			"fileindex integer," +
			"filepos integer, " +
			"filetouser integer, " +
			"toname text," +
			"filestatus integer)";

	private static String createReceiveHistorySql = " create table if not exists receive_history( " +
			"_id integer  primary key autoincrement," +
			"filepath text," +
			"filename text," +
			"filesize integer," +
			"fileindex integer," +
			"filepos integer,"+
			"filetype integer,"+
			"fromname text, " +
			"filestatus integer," +
			"filethumbpath text," +
			"isRead integer)";
	
	public FileHistoryOpenHelper(Context context) {
		super(context, "FileHistoryDB", null, 21);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSendHistorySql);
		db.execSQL(createReceiveHistorySql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version raise throws away all stored history, because both tables are dropped and
		// rebuilt empty rather than migrated.
		db.execSQL("DROP TABLE IF EXISTS send_history");
		db.execSQL("drop table if exists receive_history");
		onCreate(db);
	}

}
