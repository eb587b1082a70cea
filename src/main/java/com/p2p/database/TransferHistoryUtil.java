/*
 * Reads and writes the receive_history table of received files. The loaders turn rows into
 * QueryFileInfoClass or TransmissionFileInfoVo objects and keep only rows whose file still exists,
 * and cleanAndLoadHistory also deletes rows for missing or empty files. The update helpers take a
 * manager owned by the caller and do nothing when it is null or closed, while markAsRead,
 * deleteHistoryByIds and cleanAndLoadHistory open and close their own. insertReceiveHistory writes
 * a batch of incoming files in one transaction with status 0 and an empty thumbnail path, and the
 * update helpers later fill in status, index and thumbnail.
 */
package com.p2p.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.p2p.microtransmit.fileinfo.FileInfo;
import com.p2p.microtransmit.fileinfo.QueryFileInfoClass;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TransferHistoryUtil {
	private static String TAG = "SQLiteDBUtil";
	private static int batchSize = 100;
	private static int maxCount = 1000;
	
	// 获取接收到的文件列表
	public static ArrayList getReceiveHistoryList(DatabaseManager databaseManager) {

		ArrayList historyList = new ArrayList();
		QueryFileInfoClass fileInfo = null;
		Cursor cursor = databaseManager.query("receive_history",
				new String[] { "*" }, null, null, null, null, null);

		// Rows come from a select of every column and are read by column name; a row whose file is
		// missing on disk is skipped but stays in the table.
		while (null != cursor && cursor.moveToNext()) {

			int id = cursor.getInt(cursor.getColumnIndex("_id"));
			String filepath = cursor.getString(cursor
					.getColumnIndex("filepath"));
			String filename = cursor.getString(cursor
					.getColumnIndex("filename"));
			int filesize = cursor.getInt(cursor.getColumnIndex("filesize"));
			int fileindex = cursor.getInt(cursor.getColumnIndex("fileindex"));
			int filepos = cursor.getInt(cursor.getColumnIndex("filepos"));
			int filestatus = cursor.getInt(cursor.getColumnIndex("filestatus"));
			int filetype = cursor.getInt(cursor.getColumnIndex("filetype"));
			String fromname = cursor.getString(cursor.getColumnIndex("fromname"));
			String filethumbpath = cursor.getString(cursor.getColumnIndex("filethumbpath"));
			int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));//是否已读字段
			Logger.debug("sendfile", "filetype:" + filetype +" fromname: " + fromname + " filethumbpath : "+filethumbpath);
			// Arguments follow the constructor's order, which puts filepos before fileindex.
			fileInfo = new QueryFileInfoClass(
					id, filepath, filename, filesize, filepos, fileindex,
					filestatus, filetype, fromname, filethumbpath , isRead);

			File file = new File(filepath);
			if (file.exists()) {
				historyList.add(fileInfo);
			}
		}
		cursor.close();

		return historyList;
	}
	/**
	 *  加载接收记录，并删除无效记录
	 * @param context
	 * @return 接收到的文件列表
	 */
	public static List cleanAndLoadHistory ( Context context ){
		// The method uses its own manager so that it can close it before deleteHistoryByIds opens
		// another one.
		DatabaseManager manager = new DatabaseManager(context);
		Cursor cursor = manager.query("receive_history",new String[] { "*" }, null, null, null, null, null);
		StringBuffer ids = new StringBuffer();
		List<TransmissionFileInfoVo> fileInfos = null;
		// fileInfos is only created when the cursor has rows, so a null or empty cursor makes the
		// method return null rather than an empty list.
		if(null != cursor && cursor.getCount() > 0){
			fileInfos = new ArrayList<TransmissionFileInfoVo>();
			while(cursor.moveToNext()){
				String filepath = cursor.getString(cursor.getColumnIndex("filepath"));
				int id = cursor.getInt(cursor.getColumnIndex("_id"));
				File file = new File(filepath);
				if(file.exists()){//如果file存在
					// A zero-length file is deleted from disk and its row id is queued for
					// removal, along with rows whose file no longer exists.
					if(file.length() == 0){ // 如果文件大小为0，表示接收为失败
						file.delete();
						ids.append(id).append(",");// 组合id
					}else{//文件大小正常，同时得到TransmissionFileInfoVo对象
						TransmissionFileInfoVo fileInfoVo = new TransmissionFileInfoVo();
						// The row id is stored through setProgress, fromname through
						// setThumbnailPath, filethumbpath through setMimeType and isRead through
						// setFlag, so readers of these objects get those columns from the matching
						// getters.
						fileInfoVo.setProgress(id);
						fileInfoVo.setFileName(cursor.getString(cursor.getColumnIndex("filename")));
						fileInfoVo.setFilePath(filepath);
						fileInfoVo.setFileSize(cursor.getInt(cursor.getColumnIndex("filesize")));
						fileInfoVo.setThumbnailPath(cursor.getString(cursor.getColumnIndex("fromname")));
						fileInfoVo.setCategory(cursor.getInt(cursor.getColumnIndex("filetype")));
						fileInfoVo.setMimeType(cursor.getString(cursor.getColumnIndex("filethumbpath")));
						fileInfoVo.setFlag(cursor.getInt(cursor.getColumnIndex("isRead")));
						fileInfos.add(fileInfoVo);
					}
				}else{// 如果文件不存在，表示本文件为无效文件，删除它
					ids.append(id).append(",");// 组合id
				}
			}
			cursor.close();//关闭cursor
		}else if(null != cursor){
			cursor.close();
		}
		manager.close();//关闭数据库
		
		// Example: rows 3 and 7 queued give "3,7,", and dropping the last comma gives "3,7", which
		// becomes DELETE ... WHERE _id IN (3,7). The length check keeps an empty list out of the
		// SQL.
		if(ids.length() > 0){
			ids.deleteCharAt(ids.length()-1);
			deleteHistoryByIds(context,ids.toString());//根据id串删除
		}
		return fileInfos;
	}


	// 设置传输文件已读
	public static void markAsRead(Context context, int id) {
		DatabaseManager manager = new DatabaseManager(context);
		ContentValues value = new ContentValues();
		value.put("isRead", 1);//1代表已读，0代表未读
		String whereClause = "_id=?";
		String[] whereArgs = { id + "" };
		manager.update("receive_history", value, whereClause, whereArgs);
		manager.close();
	}

	// 删除传输记录
	public static void deleteHistoryByIds(Context context, String ids){
		DatabaseManager databaseManager = new DatabaseManager(context);
		// ids is placed into the statement as is, so it must be a comma-separated list of numeric
		// row ids like the one cleanAndLoadHistory builds.
		databaseManager.execSql("DELETE FROM receive_history WHERE _id IN ("+ ids +")");
		databaseManager.close();
	}

	/**
	 * 更新数据库中所有接收记录的"fileindex"列
	 * 
	 * @param fileindex
	 */
	public static boolean updateFileIndex(
			DatabaseManager historyDBHelper, int fileindex) {

		boolean isUpdateSuccess = false;
		if (null != historyDBHelper && historyDBHelper.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("fileindex", fileindex);
			// With no where clause, every receive_history row gets the same fileindex.
			long option = historyDBHelper.update("receive_history", values,
					null, null);
			// update returns the number of rows changed, so a change of zero rows still counts as
			// success here and in the two helpers below.
			if (option != -1) {
				isUpdateSuccess = true;
			}
			Logger.debug(TAG,"updateFileIndexHistoryTable ----- isUpdateSuccess = "
					+ isUpdateSuccess);
		}
		return isUpdateSuccess;
	}

	// Actions ---更新数据库接收状态
	/**
	 * 更新接收到文件后，更新数据库中 文件的接收状态
	 * 
	 * @param fileindex
	 *            文件的id
	 * @param fileStatus
	 *            文件接收状态
	 * @return
	 */
	public static boolean updateReceiveStatus(DatabaseManager historyDBHelper,
			int fileindex, int fileStatus) {
		boolean isUpdateSuccess = false;
		if (null != historyDBHelper && historyDBHelper.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("filestatus", fileStatus);// 接收的状态
			// Every row holding this fileindex gets the status, so once updateFileIndex has given
			// all rows one value, a call with that value changes all of them.
			long option = historyDBHelper.update("receive_history", values,
					" fileindex = ?", new String[] { fileindex + "" });
			if (option != -1) {
				isUpdateSuccess = true;
			}
			Logger.debug(TAG,
					"updateReceiveStatusHistoryTable ------ isUpdateSuccess = "
							+ isUpdateSuccess);
		}
		return isUpdateSuccess;
	}

	// Actions ---更新文件的缩略图片路径
	/**
	 * 按文件名更新数据库中 文件的缩略图路径
	 * 
	 * @param requestId
	 *            文件名
	 * @param thumbPath
	 *            缩略图路径
	 * @return
	 */
	public static boolean updateThumbPath(DatabaseManager historyDBHelper,
			String requestId, String thumbPath) {
		boolean isUpdateSuccess = false;
		if (!TextUtils.isEmpty(requestId) && !TextUtils.isEmpty(thumbPath)
				&& null != historyDBHelper && historyDBHelper.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("filethumbpath", thumbPath);// 缩略图路径
			// Rows are matched on the filename column against requestId, so every row with that
			// file name gets the thumbnail path.
			long option = historyDBHelper.update("receive_history", values,
					" filename = ?", new String[] { requestId });
			if (option != -1) {
				isUpdateSuccess = true;
			}
			Logger.debug(TAG,"updateReceiveThumbPathHistoryTable ------ isUpdateSuccess = "
							+ isUpdateSuccess);
		}
		return isUpdateSuccess;
	}

	/**
	 * 在接收到文件的选择信息时，存入数据库
	 * 
	 * @param fileInfos
	 */
	public static boolean insertReceiveHistory(ArrayList<FileInfo> fileInfos,
			DatabaseManager databaseManager) {

		boolean isSuccess = false;
		// The transaction makes the batch all-or-nothing: any exception, including one from a null
		// list, skips setTransactionSuccessful, so endTransaction rolls back every row and the
		// method returns false.
		SQLiteDatabase database = databaseManager.getDatabase();
		if (null != database) {
			database.beginTransaction();
			try {
				for (FileInfo fileInfo : fileInfos) {

					ContentValues values = new ContentValues();
					values.put("filepath", fileInfo.filePath);// 接收文件地址
					values.put("filename", fileInfo.fileName);
					values.put("filesize", fileInfo.fileSize);// 文件大小
					values.put("fileindex", fileInfo.fileIndex);// 文件id
					values.put("filepos", fileInfo.filePos);// 接收文件位置
					values.put("filetype", fileInfo.fileType);
					values.put("fromname", fileInfo.fromName);
					values.put("filestatus", 0);// 接收文件状态,0表示未下载
					values.put("filethumbpath", "");// 初始化缩略图地址为“”
					// insert reports a failed row by returning -1 rather than throwing, and
					// isSuccess depends only on the loop finishing. isRead is not set, so new rows
					// hold NULL there until markAsRead.
					database.insert("receive_history", null, values);
				}
				database.setTransactionSuccessful();
				isSuccess = true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				database.endTransaction();
			}
		}

		return isSuccess;
	}
	
}
