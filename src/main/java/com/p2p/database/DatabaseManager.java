/*
 * Wraps one writable SQLite connection, opened through FileHistoryOpenHelper when the manager is
 * built, and sends update, query and raw SQL through synchronized methods so calls on the same
 * instance run one at a time. TransferHistoryUtil often creates a manager, makes one call and
 * closes it.
 */
package com.p2p.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {
	private Context context;
	private SQLiteDatabase database = null;

	public DatabaseManager(Context context) {
		this.context = context;
		FileHistoryOpenHelper sqLiteOpenHelper = new FileHistoryOpenHelper(this.context);
		// The field is still null here on every construction, so each new manager opens the
		// database through its own helper.
		if(database == null)
		{
			database = sqLiteOpenHelper.getWritableDatabase();	
		}
		
	}


	public synchronized int update(String tableName, ContentValues values, String whereClause, String[] whereArgs){
		return database.update(tableName, values, whereClause, whereArgs);
	}

	public synchronized Cursor query(String table, String[] columns, 
			String selection, String[] selectionArgs, 
			String groupBy, String having, String orderBy) {

		return database.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public SQLiteDatabase getDatabase(){
		return database != null ? database : null;
	}
	
	
	public synchronized void execSql(String sql){
		database.execSQL(sql);
	}
	
	
	public synchronized void close() {
		if(database.isOpen()){
			database.close();
		}
	}
	
	public synchronized boolean isOpen(){
		return database.isOpen();
	}
}
