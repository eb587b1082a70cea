/*
 * A Runnable queued by ImageScanTask for one image. It looks up the image's existing thumbnail
 * through the owner's ContentResolver and stores its path on the shared MediaFileInfoVo. It asks
 * the owner's createThumbnail for a new one when it finds no row, an empty path or a missing file.
 */
package com.p2p.microtransmit.task;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.p2p.microtransmit.vo.MediaFileInfoVo;

import java.io.File;

class ThumbnailTask implements Runnable {

	private MediaFileInfoVo fileInfo;

	final ImageScanTask owner;

	ThumbnailTask(ImageScanTask owner, MediaFileInfoVo info) {
		super();
		this.owner = owner;
		fileInfo = info;
	}

	@Override
	public void run() {
		int id = fileInfo.getId();
		// Images with an id of 0 or less are skipped, so their thumbnail path stays unset.
		if (id > 0) {
			String[] thumbColumns = new String[] { MediaStore.Images.ImageColumns.DATA };
			String where = MediaStore.Images.Thumbnails.IMAGE_ID + "=?";
			String[] whereArgs = new String[] { id + "" };
			Cursor cursor = owner.resolver.query(
					MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, where,
					whereArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				String thumb = cursor.getString(cursor
						.getColumnIndex(MediaStore.Images.ImageColumns.DATA));
				if (!TextUtils.isEmpty(thumb)) {
					File file = new File(thumb);
					if (file.exists())
						fileInfo.setThumbnailPath(thumb);
					else
						fileInfo.setThumbnailPath(owner.createThumbnail(id, fileInfo.getFilePath()));
				} else {
					fileInfo.setThumbnailPath(owner.createThumbnail(id, fileInfo.getFilePath()));
				}
				cursor.close();
			} else {
				fileInfo.setThumbnailPath(owner.createThumbnail(id, fileInfo.getFilePath()));
			}
		}
	}
}
