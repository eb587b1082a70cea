/*
 * Builds a scaled preview bitmap for one transfer file off the UI thread and shows it in an
 * ImageView. doInBackground picks a source by category 0 to 3, matching the photo, music, video
 * and APK placeholders, and scales it to 40% of the loader's screen width with the aspect ratio
 * kept. It falls back to the bundled placeholder drawables when the file is missing or decoding
 * gives nothing. onPostExecute sets the bitmap, or the category's placeholder resource when the
 * result is null. Resources come through ImageLoader's static context.
 */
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
	private Bitmap resizeBitmap(Bitmap bitmap, int width) {
		int bitmapWidth = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		Logger.debug("p2pgame","resize w:" + bitmapWidth + " h:" + bitmapHeight);
		Matrix matrix = new Matrix();
		// Example: on a 1080-pixel-wide screen the target width is 432. A 2000x1500 bitmap gets
		// height 1500/2000*432 = 324, so both scales are 0.216. Height is truncated to an int, so
		// scaleY can differ slightly from scaleX.
		float scaleX = (float) width / bitmapWidth;
		int height = (int) ((float) bitmapHeight / bitmapWidth * width);
		float scaleY = (float) height / bitmapHeight;
		matrix.postScale(scaleX, scaleY);
		Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight,
				matrix, true);
		Logger.debug("p2pgame","resize w:" + bitmapWidth + " h:" + bitmapHeight + " after w:"
				+ resized.getWidth() + " h:" + resized.getHeight());
		return resized;
	}

	private void setDefaultImage() {
		// A category outside 0 to 3 leaves the view's current image unchanged.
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
	 * Runs on the worker thread. Existing files, music and APK end in resizeBitmap at 40% of the
	 * screen width. A missing photo or video file returns the placeholder at its resource size. An
	 * unknown category returns null, as does a photo whose direct and thumbnail decodes both fail.
	 */
	private Bitmap decodeBitmap() {
		Bitmap bitmap = null;
		switch (fileInfo.getCategory()) {
		case 0:
			File file = new File(fileInfo.getFilePath());
			if (file.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inJustDecodeBounds = false;
				try {
					bitmap = BitmapFactory
							.decodeFile(fileInfo.getMimeType(), options);
				} catch (OutOfMemoryError e) {
				}
				// The OutOfMemoryError is swallowed above, so a failed decode leaves bitmap null and
				// falls through to the thumbnail path.
				if (bitmap != null)
					bitmap = resizeBitmap(bitmap,
							(int) (0.4 * loader.screenWidth));
				else {
					// The 220-pixel thumbnail is itself resized, so it is scaled up or down to 40%
					// of the screen width.
					bitmap = decodeThumbnail();
					if (bitmap != null)
						bitmap = resizeBitmap(bitmap,
								(int) (0.4 * loader.screenWidth));
				}
			} else {
				bitmap = BitmapFactory.decodeResource(ImageLoader.context
						.getResources(), R.drawable.default_photo_big);
			}
			break;
		case 1:
			bitmap = BitmapFactory.decodeResource(ImageLoader.context
					.getResources(), R.drawable.default_music_big);
			// Music never reads the file itself; the result is always the resized music
			// placeholder.
			bitmap = resizeBitmap(bitmap, (int) (0.4 * loader.screenWidth));
			break;
		case 2:
			File videoFile = new File(fileInfo.getFilePath());
			if (videoFile.exists()) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				options.inJustDecodeBounds = false;
				try {
					bitmap = BitmapFactory
							.decodeFile(fileInfo.getMimeType(), options);
				} catch (OutOfMemoryError e) {
				}
				if (bitmap != null)
					bitmap = resizeBitmap(bitmap,
							(int) (0.4 * loader.screenWidth));
				else {
					// An existing video that decodes to nothing gets the resized video
					// placeholder, so this case never returns null.
					bitmap = resizeBitmap(
							BitmapFactory.decodeResource(ImageLoader.context
									.getResources(),
									R.drawable.default_video_big),
							(int) (0.4 * loader.screenWidth));
				}
			} else {
				bitmap = BitmapFactory.decodeResource(ImageLoader.context
						.getResources(), R.drawable.default_video_big);
			}
			break;
		case 3:
			Drawable drawable = DeviceUtils.getApkIcon(ImageLoader.context,
					fileInfo.getFilePath());
			if (drawable != null) {
				// The cast requires getApkIcon to return a BitmapDrawable.
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				bitmap = resizeBitmap(bitmap, (int) (0.4 * loader.screenWidth));
			} else {
				bitmap = resizeBitmap(
						BitmapFactory.decodeResource(ImageLoader.context
								.getResources(), R.drawable.default_apk_big),
						(int) (0.4 * loader.screenWidth));
			}
			break;
		default:
			break;
		}
		return bitmap;
	}

	/**
	 * Returns a 220-pixel-wide thumbnail from DeviceUtils.extractImageThumbnail. It returns null
	 * when the file is missing or the full decode fails, including on OutOfMemoryError. The full
	 * decode only supplies the width and height.
	 */
	private Bitmap decodeThumbnail() {
		Bitmap bitmap = null;
		File file = new File(fileInfo.getFilePath());
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			options.inJustDecodeBounds = false;
			try {
				bitmap = BitmapFactory.decodeFile(fileInfo.getFilePath(), options);
			} catch (OutOfMemoryError e) {
			}
			if (bitmap != null) {
				int bitmapWidth = bitmap.getWidth();
				// Example: a 1000x800 image gives thumbHeight 800/1000*220 = 176, keeping the
				// aspect ratio at 220 pixels wide.
				int thumbHeight = (int) ((float) bitmap.getHeight() / bitmapWidth * 220);
				bitmap = DeviceUtils.extractImageThumbnail(
						fileInfo.getFilePath(), 220, thumbHeight);
			}
		}
		return bitmap;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		if (fileInfo == null || imageView == null)
			return null;
		Bitmap bitmap = decodeBitmap();

		return bitmap;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Runs on the UI thread. The bitmap shown before is not recycled: it may be a placeholder shared
	 * through the resources with other views. A null result shows the category placeholder.
	 */
	protected void showBitmap(Bitmap bitmap) {
		if (bitmap != null)
			imageView.setImageBitmap(bitmap);
		else
			setDefaultImage();
		super.onPostExecute(bitmap);
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showBitmap(result);
	}
}
