/*
 * Registers received image, video and audio files and their thumbnails with the Android MediaStore
 * through the ContentResolver, and looks up media ids and thumbnail paths there. Insert methods
 * put the file path and display name, then turn the returned content URI into an int id with
 * DeviceUtils.getFileName and Integer.parseInt, giving 0 when the resolver returns null. Query
 * methods match one column against a bound argument, read only the first row and close the cursor.
 * An id from insertImage or queryImageId is what insertImageThumb stores as IMAGE_ID and
 * queryImageThumbPath matches on, and the video methods pair the same way.
 */
package com.p2p.database;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.p2p.microtransmit.fileinfo.FileInfo;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;

public class MediaStoreUtil {
	private static String TAG = "MediaDBUtil";
	
	//插入图片信息到mediastore(返回图片id)
	public static int insertImage(Context context, FileInfo fileInfo) {
		ContentResolver resolver = context.getContentResolver();
		// The bucket column is set by its literal name, so every image inserted here carries the
		// same fixed bucket value given below.
		String pathname = "bucket_display_name";
		Uri image_uri = Images.Media.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(Images.Media.DATA, fileInfo.filePath);// 图片文件路径
		values.put(Images.Media.DISPLAY_NAME, fileInfo.fileName);// 图片文件名
		values.put(pathname, "weichuan");
		// The resolver may return null instead of a row URI, and that leaves imageid at 0, the
		// value callers get on failure.
		image_uri = resolver.insert(image_uri,
				values);
		Logger.debug(TAG, " image_uri = " + image_uri);
		int imageid = 0;
		if (null != image_uri) {
			String id = image_uri.toString();
			id = DeviceUtils.getFileName(id);
			// parseInt throws NumberFormatException if the string from getFileName is not a plain
			// decimal number, and nothing here catches it.
			imageid = Integer.parseInt(id);
			Logger.debug(TAG, " imageid = " + imageid);
		}

		return imageid;
	}

	//插入图片缩略图信息到mediastore(返回缩略图id)
	public static int insertImageThumb(Context context, String imageid,
			String thumbPath) {
		ContentResolver resolver = context.getContentResolver();
		Uri thumb_uri = Images.Thumbnails.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(Images.Thumbnails.DATA, thumbPath);// 缩略图路径
		// The image id is stored as the string the caller passes, while queryImageThumbPath takes
		// an int and converts it for its selection.
		values.put(Images.Thumbnails.IMAGE_ID, imageid);// 保存原始图片id

		thumb_uri = resolver.insert(thumb_uri, values);
		Logger.debug(TAG, " thumb_uri = " + thumb_uri);
		int ThumbId = 0;
		if (null != thumb_uri) {
			// 通过uri返回值获得缩略图对应的id
			String t_id = thumb_uri.toString();
			t_id = DeviceUtils.getFileName(t_id);
			ThumbId = Integer.parseInt(t_id);
			Logger.debug(TAG, " thumb_id = " + ThumbId);
		}

		return ThumbId;
	}

	//根据图片id查询缩略图路径
	public static String queryImageThumbPath(Context context, int imageid) {
		String filepath = null;
		ContentResolver contentResolver = context.getContentResolver();
		Uri thumbnailsTable = Images.Thumbnails.EXTERNAL_CONTENT_URI;
		// The id is bound as text through imageid + "", so 15 becomes "15" and is compared against
		// IMAGE_ID.
		Cursor cursor = contentResolver.query(thumbnailsTable, new String[] {
				Images.Thumbnails._ID, Images.Thumbnails.IMAGE_ID,
				Images.Thumbnails.DATA }, Images.Thumbnails.IMAGE_ID + "=?",
				new String[] { imageid + "" }, null);

		// Only the first matching thumbnail row is read, and the result stays null when the cursor
		// is null or empty.
		if (cursor != null && cursor.moveToFirst()) {
			filepath = cursor.getString(cursor
					.getColumnIndex(Images.Thumbnails.DATA));
			Logger.debug(TAG, "----queryMediaThumbTableByImageid------filepath- = "
					+ filepath + "; imageid = " + imageid);
		}

		// The cursor is closed whether or not a row was found, after its value has been copied
		// out.
		if (cursor != null) {
			cursor.close();
		}
		Logger.debug(TAG, "-----queryMediaThumbTableByImageid-----filepath- = "
				+ filepath + "; imageid = " + imageid);

		return filepath;
	}

	//根据图片路径查询图片id
	public static int queryImageId(Context context, FileInfo fileInfo) {
		String filepath = null;
		int imageid = 0;
		ContentResolver contentResolver = context.getContentResolver();
		Uri mediaTable = Images.Media.EXTERNAL_CONTENT_URI;
		// Lookup is by exact DATA string, so the same file written as a different path string
		// matches no row and the method returns 0.
		Cursor cursor = contentResolver.query(mediaTable, new String[] {
				Images.Media._ID, Images.Media.DATA }, Images.Media.DATA + "=?",
				new String[] { fileInfo.filePath }, null);

		if (cursor != null && cursor.moveToFirst()) {
			// filepath is read only for the log lines, and the method returns just the id.
			filepath = cursor.getString(cursor
					.getColumnIndex(Images.Media.DATA));// 带名称的路径
			imageid = cursor.getInt(cursor.getColumnIndex(Images.Media._ID));
			Logger.debug(TAG, "--1----filepath- = " + filepath + "; imageid = " + imageid);
		}

		if (cursor != null) {
			cursor.close();
		}

		Logger.debug(TAG, "---2---filepath- = " + filepath + "; imageid = " + imageid);
		return imageid;
	}

	//根据视频id插入视频缩略图信息
	public static int insertVideoThumb(Context context, String videoid, String thumbPath) {
		ContentResolver resolver = context.getContentResolver();
		Uri thumb_uri = Video.Thumbnails.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(Video.Thumbnails.DATA, thumbPath);// 缩略图路径
		values.put(Video.Thumbnails.VIDEO_ID, videoid);// 保存原始视频id

		// Same flow as insertImageThumb, but against the video thumbnail table and its VIDEO_ID
		// column, with 0 returned when the resolver gives null.
		thumb_uri = resolver.insert(thumb_uri, values);
		Logger.debug(TAG, " videothumb_uri = " + thumb_uri);
		int ThumbId = 0;
		if (null != thumb_uri) {
			// 通过uri返回值获得缩略图对应的id
			String t_id = thumb_uri.toString();
			t_id = DeviceUtils.getFileName(t_id);
			ThumbId = Integer.parseInt(t_id);
			Logger.debug(TAG, " videothumb_id = " + ThumbId);
		}

		return ThumbId;
	}

	//根据视频id查询视频缩略图路径
	public static String queryVideoThumbPath(Context context, int videoid) {
		String filepath = null;
		ContentResolver contentResolver = context.getContentResolver();
		Uri thumbnailsTable = Video.Thumbnails.EXTERNAL_CONTENT_URI;
		Cursor cursor = contentResolver.query(thumbnailsTable, new String[] {
				Video.Thumbnails._ID, Video.Thumbnails.VIDEO_ID,
				Video.Thumbnails.DATA }, Video.Thumbnails.VIDEO_ID + "=?",
				new String[] { videoid + "" }, null);

		// As in queryImageThumbPath, only the first row counts and no match gives null.
		if (cursor != null && cursor.moveToFirst()) {
			filepath = cursor.getString(cursor
					.getColumnIndex(Video.Thumbnails.DATA));
			Logger.debug(TAG, "----queryMediaVideoThumbTableByImageid------filepath- = "
					+ filepath + "; videoid = " + videoid);
		}

		if (cursor != null) {
			cursor.close();
		}
		Logger.debug(TAG, "-----queryMediaVideoThumbTableByImageid-----filepath- = "
				+ filepath + "; videoid = " + videoid);

		return filepath;
	}

	//插入视频信息到mediastore(返回视频id)
	public static int insertVideo(Context context, FileInfo fileInfo) {
		ContentResolver resolver = context.getContentResolver();
		String pathname = "bucket_display_name";
		Uri video_uri = Video.Media.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(Video.Media.DATA, fileInfo.filePath);// 视频文件路径
		values.put(Video.Media.DISPLAY_NAME, fileInfo.fileName);// 视频文件名
		// Videos get the same fixed bucket value as images in insertImage.
		values.put(pathname, "weichuan");
		video_uri = resolver.insert(video_uri,
				values);
		Logger.debug(TAG, " video_uri = " + video_uri);
		int videoid = 0;
		if(null != video_uri){
			String id = video_uri.toString();
			id = DeviceUtils.getFileName(id);
			videoid = Integer.parseInt(id);
			
			Logger.debug(TAG, " videoid = " + videoid);
		}

		return videoid;
	}

	//根据路径查询视频id
	public static int queryVideoId(Context context, FileInfo fileinfo) {
		String filepath = null;
		int videoid = 0;
		ContentResolver contentResolver = context.getContentResolver();
		Uri mediaTable = Video.Media.EXTERNAL_CONTENT_URI;
		Cursor cursor = contentResolver.query(mediaTable, new String[] {
				Video.Media._ID, Video.Media.DATA }, Video.Media.DATA + "=?",
				new String[] { fileinfo.filePath }, null);

		// A path with no media row leaves videoid at 0.
		if (cursor != null && cursor.moveToFirst()) {
			filepath = cursor.getString(cursor
					.getColumnIndex(Video.Media.DATA));// 带名称的路径
			videoid = cursor.getInt(cursor.getColumnIndex(Video.Media._ID));
			Logger.debug(TAG, "--1----filepath- = " + filepath + "; videoid = " + videoid);
		}

		if (cursor != null) {
			cursor.close();
		}

		Logger.debug(TAG, "---2---filepath- = " + filepath + "; videoid = " + videoid);
		return videoid;
	}

	
	//插入音频信息到mediastore(返回音频id)
	public static int insertAudio(Context context, FileInfo fileInfo) {
		ContentResolver resolver = context.getContentResolver();
		Uri audio_uri = Audio.Media.EXTERNAL_CONTENT_URI;
		ContentValues values = new ContentValues();
		values.put(Audio.Media.DATA, fileInfo.filePath);// 音频文件路径
		// Unlike insertImage and insertVideo, audio gets no bucket column, only path and display
		// name.
		values.put(Audio.Media.DISPLAY_NAME, fileInfo.fileName);// 音频文件名

		audio_uri = resolver.insert(audio_uri,
				values);
		Logger.debug(TAG, " audioid = " + audio_uri);
		int audioid = 0;
		if (null != audio_uri) {
			String id = audio_uri.toString();
			id = DeviceUtils.getFileName(id);
			audioid = Integer.parseInt(id);
			Logger.debug(TAG, " audioid = " + audioid);
		}

		return audioid;
	}
	

}
