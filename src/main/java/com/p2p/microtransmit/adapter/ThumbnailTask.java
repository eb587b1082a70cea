/*
 * A Runnable that registers one received file with the media store, makes sure it has a thumbnail,
 * and records the thumbnail path in the transfer history under the file's name. For images and
 * videos it reuses the media-store thumbnail when that file exists; otherwise it generates a
 * thumbnail, saves it and registers it. Music files are only inserted. If an image or video ends
 * with success still true, empty message 0 is sent to the owner's handler. The task reads
 * owner.context, owner.databaseManager and owner.handler, and writes thumbnailPath and success on
 * the FileInfo it was given.
 */
package com.p2p.microtransmit.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.p2p.database.MediaStoreUtil;
import com.p2p.database.TransferHistoryUtil;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.fileinfo.FileInfo;

import java.io.File;

class ThumbnailTask implements Runnable {
	
	private FileInfo fileInfo;
	final SendReceiverAdapter owner;
	
	ThumbnailTask(SendReceiverAdapter owner, FileInfo fileInfo) {
		this.owner = owner;
		this.fileInfo = fileInfo;
	}
	
	@Override
	public void run() {
		Bitmap bitmap;
		// 0: image
		if (fileInfo.fileType == 0) {
			File file = new File(fileInfo.filePath);
			if(file.exists()) {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				opts.inJustDecodeBounds = false;
				bitmap = null;
				try {
					// The full image is decoded only to prove it can be read and to get its size.
					// An OutOfMemoryError leaves bitmap null, and the file is then marked as
					// failed.
					bitmap = BitmapFactory.decodeFile(fileInfo.filePath, opts);
				} catch (OutOfMemoryError error) {
	        	}
	        	if (bitmap != null) {
	        		// An id of 0 means the image was not found, so it is inserted. If the id is
	        		// still 0 after inserting, the file is marked as failed.
	        		int imageId = MediaStoreUtil.queryImageId(owner.context, fileInfo);
					if (imageId == 0) {
						imageId = MediaStoreUtil.insertImage(owner.context, fileInfo);
					}
					if (imageId != 0) {
						String thumbPath = MediaStoreUtil.queryImageThumbPath(owner.context, imageId);
						File thumbFile = null;
						try {
							// new File(null) throws NullPointerException. That leaves thumbFile
							// null, so a new thumbnail is generated.
							thumbFile = new File(thumbPath);
						} catch (Exception e) {
						}
						if (TextUtils.isEmpty(thumbPath) || thumbFile == null || !thumbFile.exists()) {
							int width = bitmap.getWidth();
							int height = bitmap.getHeight();
							// The width is fixed at 220 and the height keeps the image's aspect
							// ratio: a 1000x750 image gives 750 / 1000 * 220 = 165.
							int thumbWidth = 220;
							int thumbHeight = (int) ((float) ((float) height / width * thumbWidth));
							Logger.debug("bitmapThumb", " thumbHeight = " + thumbHeight);
							Bitmap thumbnail = DeviceUtils.extractImageThumbnail(fileInfo.filePath, thumbWidth, thumbHeight);
							// The saved file is named after the current time in milliseconds. If
							// the returned path is empty, the file is marked as failed.
							fileInfo.thumbnailPath = DeviceUtils.saveThumbnail(thumbnail, String.valueOf(System.currentTimeMillis()));
							if (!TextUtils.isEmpty(fileInfo.thumbnailPath)) {
								MediaStoreUtil.insertImageThumb(owner.context, String.valueOf(imageId), fileInfo.thumbnailPath);
								TransferHistoryUtil.updateThumbPath(owner.databaseManager, fileInfo.fileName, fileInfo.thumbnailPath);
							} else {
								fileInfo.success = false;
							}
						} else {
							// An existing media-store thumbnail is reused without generating a new
							// one.
							fileInfo.thumbnailPath = thumbPath;
							TransferHistoryUtil.updateThumbPath(owner.databaseManager, fileInfo.fileName, fileInfo.thumbnailPath);
						}
					} else {
						fileInfo.success = false;
					}
				} else {
					fileInfo.success = false;
				}
			}
			
			// If the source file is missing, all work above is skipped, so success keeps the value
			// it came in with and can still trigger the message.
			if (fileInfo.success) {
				owner.handler.sendEmptyMessage(0);
			}
		// 1: music
		} else if (fileInfo.fileType == 1) {
			Logger.debug("typemusic", "-------FILE_TYPE_MUSIC-----------");
			File file = new File(fileInfo.filePath);
			if (file.exists()) {
				// Music gets no thumbnail and never sends a message to the handler.
				MediaStoreUtil.insertAudio(owner.context, fileInfo);
			}
		// 2: video
		} else if (fileInfo.fileType == 2) {
			File file = new File(fileInfo.filePath);
			if (file.exists()) {
				int videoId = MediaStoreUtil.queryVideoId(owner.context, fileInfo);
				if (videoId == 0) {
					videoId = MediaStoreUtil.insertVideo(owner.context, fileInfo);
				}
				// If the video can be neither found nor inserted, nothing is recorded and success
				// is left unchanged.
				if (videoId != 0) {
					String thumbPath = MediaStoreUtil.queryVideoThumbPath(owner.context, videoId);
					File thumbFile = null;
					try {
						thumbFile = new File(thumbPath);
					} catch (Exception e) {
					}
					if (TextUtils.isEmpty(thumbPath) || thumbFile == null || !thumbFile.exists()) {
						// Video thumbnails are requested at a fixed 220x220, not scaled to the
						// video's aspect ratio.
						bitmap = DeviceUtils.extractVideoThumbnail(fileInfo.filePath, 220, 220);
						if (bitmap != null) {
							fileInfo.thumbnailPath = DeviceUtils.saveThumbnail(bitmap, String.valueOf(System.currentTimeMillis()));
							if (!TextUtils.isEmpty(fileInfo.thumbnailPath)) {
								MediaStoreUtil.insertVideoThumb(owner.context, String.valueOf(videoId), fileInfo.thumbnailPath);
								TransferHistoryUtil.updateThumbPath(owner.databaseManager, fileInfo.fileName, fileInfo.thumbnailPath);
							} else {
								fileInfo.success = false;
							}
						} else {
							fileInfo.success = false;
						}
					} else {
						fileInfo.thumbnailPath = thumbPath;
						TransferHistoryUtil.updateThumbPath(owner.databaseManager, fileInfo.fileName, fileInfo.thumbnailPath);
					}
				}
			}
			if (fileInfo.success) {
				owner.handler.sendEmptyMessage(0);
			}
		}
	}
}
