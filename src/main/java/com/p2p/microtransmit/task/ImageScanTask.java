/*
 * Lists external MediaStore images newest first by id and makes sure each has a thumbnail. Rows
 * whose file is missing or empty are skipped. Each kept image gets a ThumbnailTask that fills its
 * thumbnail path from the MediaStore thumbnail table or from createThumbnail. The list is returned
 * without waiting for those tasks, so it can reach the handler before some paths are set.
 * onPostExecute dismisses the dialog and posts the list; onCancelled only dismisses it.
 */
package com.p2p.microtransmit.task;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.p2p.database.MediaStoreUtil;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.dialogwindows.ScanTipDialog;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.vo.MediaFileInfoVo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片异步扫描工具
 */
public class ImageScanTask extends AsyncTask<Void, Void, List> {
	
	public Handler handler = null;
	
	private Context context = null;
	
	private ScanTipDialog progressDialog = null;

	private BitmapFactory.Options decodeOptions;

	private ThreadPoolExecutor thumbnailExecutor;

	ContentResolver resolver;

	public ImageScanTask(Context context, Handler handler) {
		super();
		this.handler = handler;
		this.context = context;
		resolver = context.getContentResolver();
		// Two core threads grow to four once three tasks are queued. When all four are busy and
		// the queue is full, the oldest queued ThumbnailTask is dropped, so that image gets no
		// thumbnail path from this scan. Idle extra threads end after 3 seconds.
		thumbnailExecutor = new ThreadPoolExecutor(2, 4, 3, TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(3),
				new ThreadPoolExecutor.DiscardOldestPolicy());
		decodeOptions = new BitmapFactory.Options();
		decodeOptions.inJustDecodeBounds = true;
		decodeOptions.inJustDecodeBounds = false;
		// The dialog is shown during construction, so the task must be created on the UI thread.
		if (progressDialog == null) {
			progressDialog = new ScanTipDialog(context);
			progressDialog.setTipText(context.getResources().getString(
					R.string.scan_media_tip));// 提示在扫描
			progressDialog.show();
			progressDialog.setCancelable(false);
		}
	}

	/**
	 * Called from ThumbnailTask pool threads. Decodes the full image for its size, extracts a
	 * 220-pixel-wide thumbnail, saves it under a millisecond-time name and records it for imageId.
	 * Returns the saved path, or null if nothing decodes or an error is caught.
	 */
	String createThumbnail(int imageId, String filePath) {
		String thumbPath = null;
		try {
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, decodeOptions);
			if (bitmap != null) {
				int bitmapWidth = bitmap.getWidth();
				// Example: a 3000x4000 portrait gives 4000/3000*220 = 293 after truncation.
				int thumbHeight = (int) ((float) bitmap.getHeight() / bitmapWidth * 220);
				Logger.debug("bitmapThumb", " thumbHeight = " + thumbHeight);
				bitmap = DeviceUtils.extractImageThumbnail(filePath, 220, thumbHeight);
				if (bitmap != null) {
					String uid = System.currentTimeMillis() + "";
					thumbPath = DeviceUtils.saveThumbnail(bitmap, uid);
					MediaStoreUtil.insertImageThumb(context, imageId + "",
							thumbPath);
				}
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return thumbPath;
	}

	private List queryImages() {
		String[] projection = new String[] { MediaStore.Images.ImageColumns._ID,
				MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DATA,
				MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
				MediaStore.Images.ImageColumns.SIZE };
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Images.ImageColumns._ID + " desc");
		List result = new ArrayList();
		// A null cursor, or one with no rows, yields an empty list.
		if (cursor != null && cursor.getCount() > 0) {
			MediaFileInfoVo imageInfo = null;
			while (cursor.moveToNext()) {
				imageInfo = new MediaFileInfoVo();
				String filePath = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				if (!TextUtils.isEmpty(filePath)) {
					File file = new File(filePath);
					if (!file.exists())
						continue;
					if (file.length() <= 0)
						continue;
					imageInfo.setFilePath(cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
					imageInfo.setId(cursor.getInt(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
					imageInfo.setFileSize(cursor
							.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)));
					imageInfo.setTitle(cursor.getString(cursor
							.getColumnIndex(MediaStore.Images.ImageColumns.TITLE)));
					// The same imageInfo object goes into the result, so a thumbnail path set
					// later by its task appears in the delivered list if it finishes in time.
					thumbnailExecutor.execute(new ThumbnailTask(this,
							imageInfo));
					result.add(imageInfo);
				}
			}
			if (null != cursor) {
				cursor.close();
			}
			return result;
		}
		return result;
	}

	@Override
	protected List doInBackground(Void... params) {
		return queryImages();
	}

	protected void deliverImages(List result) {
		progressDialog.dismiss();
		Message msg = handler.obtainMessage();
		Bundle bundle = new Bundle();
		// The handler reads the list under "imageinfolist" in a message whose what is 22.
		msg.what = 22;
		bundle.putParcelableArrayList("imageinfolist",(ArrayList) result);
		msg.setData(bundle);
		handler.sendMessage(msg);
		super.onPostExecute(result);
	}

	@Override
	protected void onPostExecute(List result) {
		deliverImages(result);
	}

	@Override
	protected void onCancelled() {
		progressDialog.dismiss();
	}

}
