package com.p2p.microtransmit.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;
import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import java.io.File;

class BitmapTask extends AsyncTask<Void, Void, Bitmap> {
	private ImageView imageView = null;

	private TransmissionFileInfoVo fileInfo = null;

	final ImageLoader loader;

	public BitmapTask(ImageLoader imageLoader, ImageView imageView,
			TransmissionFileInfoVo fileInfo) {
		super();
		loader = imageLoader;
		this.imageView = imageView;
		this.fileInfo = fileInfo;
	}

	/**
	 * 等比例压缩图片
	 */
	private Bitmap resizeBitmap(Bitmap bmap, int width) {
		int bmpwidth = bmap.getWidth();
		int bmpheight = bmap.getHeight();
		Logger.debug("p2pgame","resize w:" + bmpwidth + " h:" + bmpheight);
		Matrix matrix = new Matrix();
		float xfactor = (float) width / bmpwidth;
		int height = (int) ((float) bmpheight / bmpwidth * width);
		float yfactor = (float) height / bmpheight;
		matrix.postScale(xfactor, yfactor);
		Bitmap resize = Bitmap.createBitmap(bmap, 0, 0, bmpwidth, bmpheight,
				matrix, true);
		Logger.debug("p2pgame","resize w:" + bmpwidth + " h:" + bmpheight + " after w:"
				+ resize.getWidth() + " h:" + resize.getHeight());
		return resize;
	}

	/**
	 * Categories 0 to 3 map to the photo, music, video and apk placeholders. Any other category
	 * leaves the view as it is.
	 */
	private void setDefaultImage() {
		switch (fileInfo.getCategory()) {
		case 0:
			imageView.setImageResource(R.drawable.default_photo_big);
			break;
		case 1:
			imageView.setImageResource(R.drawable.default_music_big);
			break;
		case 2:
			imageView.setImageResource(R.drawable.default_video_big);
			break;
		case 3:
			imageView.setImageResource(R.drawable.default_apk_big);
			break;
		default:
			break;
		}
	}

	/**
	 * Runs on the background thread. Decoded results are resized to 40% of screen width, e.g. 720
	 * px gives 288 px. A missing photo or video file falls back to the placeholder resource
	 * without resizing, and unknown categories return null.
	 */
	private Bitmap decodeBitmap() {
		Bitmap bmap = null;
		switch (fileInfo.getCategory()) {
		case 0:
			File file = new File(fileInfo.getFilePath());
			if (file.exists()) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				opt.inJustDecodeBounds = false;
				try {
					bmap = BitmapFactory
							.decodeFile(fileInfo.getMimeType(), opt);
				} catch (OutOfMemoryError e) {
				}
				// The OutOfMemoryError is swallowed above, so a failed decode leaves bmap null and
				// falls through to the thumbnail path.
				if (bmap != null)
					bmap = resizeBitmap(bmap,
							(int) (0.4 * loader.screenWidth));
				else {
					bmap = decodeThumbnail();
					if (bmap != null)
						bmap = resizeBitmap(bmap,
								(int) (0.4 * loader.screenWidth));
				}
			} else {
				bmap = BitmapFactory.decodeResource(ImageLoader.context
						.getResources(), R.drawable.default_photo_big);
			}
			break;
		case 1:
			bmap = BitmapFactory.decodeResource(ImageLoader.context
					.getResources(), R.drawable.default_music_big);
			bmap = resizeBitmap(bmap, (int) (0.4 * loader.screenWidth));
			break;
		case 2:
			File vfile = new File(fileInfo.getFilePath());
			if (vfile.exists()) {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				opt.inJustDecodeBounds = false;
				try {
					bmap = BitmapFactory
							.decodeFile(fileInfo.getMimeType(), opt);
				} catch (OutOfMemoryError e) {
				}
				if (bmap != null)
					bmap = resizeBitmap(bmap,
							(int) (0.4 * loader.screenWidth));
				else {
					bmap = resizeBitmap(
							BitmapFactory.decodeResource(ImageLoader.context
									.getResources(),
									R.drawable.default_video_big),
							(int) (0.4 * loader.screenWidth));
				}
			} else {
				bmap = BitmapFactory.decodeResource(ImageLoader.context
						.getResources(), R.drawable.default_video_big);
			}
			break;
		case 3:
			// The icon is cast to BitmapDrawable, so any other drawable type throws
			// ClassCastException.
			Drawable drawable = DeviceUtils.getApkIcon(ImageLoader.context,
					fileInfo.getFilePath());
			if (drawable != null) {
				bmap = ((BitmapDrawable) drawable).getBitmap();
				bmap = resizeBitmap(bmap, (int) (0.4 * loader.screenWidth));
			} else {
				bmap = resizeBitmap(
						BitmapFactory.decodeResource(ImageLoader.context
								.getResources(), R.drawable.default_apk_big),
						(int) (0.4 * loader.screenWidth));
			}
			break;
		default:
			break;
		}
		return bmap;
	}

	/**
	 * Decodes the whole file only to read its size, then asks for a thumbnail 220 px wide with
	 * matching height, e.g. 1000x750 gives 220x165. Returns null if the file is missing or the
	 * decode fails.
	 */
	private Bitmap decodeThumbnail() {
		Bitmap bmap = null;
		File file = new File(fileInfo.getFilePath());
		if (file.exists()) {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			opt.inJustDecodeBounds = false;
			try {
				bmap = BitmapFactory.decodeFile(fileInfo.getFilePath(), opt);
			} catch (OutOfMemoryError e) {
			}
			if (bmap != null) {
				int bm_w = bmap.getWidth();
				int bm_h = (int) ((float) bmap.getHeight() / bm_w * 220);
				bmap = DeviceUtils.extractImageThumbnail(
						fileInfo.getFilePath(), 220, bm_h);
			}
		}
		return bmap;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		// A null file info or view returns null without decoding anything.
		if (fileInfo == null || imageView == null)
			return null;
		Bitmap bmap = decodeBitmap();

		return bmap;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Runs on the UI thread. The bitmap shown before is not recycled: it may be a placeholder shared
	 * through the resources with other views. A null result shows the category placeholder.
	 */
	protected void showBitmap(Bitmap bmap) {
		if (bmap != null)
			imageView.setImageBitmap(bmap);
		else
			setDefaultImage();
		super.onPostExecute(bmap);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
}
