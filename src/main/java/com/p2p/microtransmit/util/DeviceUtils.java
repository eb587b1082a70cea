/*
 * Static helpers shared by the transfer screens. They classify a path by its extension and open it
 * in the matching viewer, and build and save image, video and apk thumbnails. They also list
 * user-installed apps, read storage sizes, make a QR bitmap and a wave animation, and copy bundled
 * files into the sharing folder on a background thread. getFileType drives openFile; the thumbnail
 * builders feed saveThumbnail; copy and close serve every path that writes files. No state is kept
 * besides constants.
 */
package com.p2p.microtransmit.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.format.Formatter;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.webkit.MimeTypeMap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.p2p.microtransmit.AudioPlayActivity;
import com.p2p.microtransmit.Gallery;
import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.fileinfo.AppFileInfoClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设备与文件相关的工具方法
 */
public final class DeviceUtils {

	private static final String TAG = "DeviceUtils";

	/**文件类型:图片、音乐、视频、apk,其他为-1*/
	private static final int FILE_TYPE_IMAGE = 0;
	private static final int FILE_TYPE_MUSIC = 1;
	private static final int FILE_TYPE_VIDEO = 2;
	private static final int FILE_TYPE_APK = 3;

	/**
	 * Extensions are matched in lowercase, without the dot, checked in the order images, music,
	 * video, then apk.
	 */
	private static final String[] IMAGE_EXTS = { "jpg", "jpeg", "png", "gif", "bmp", "webp" };
	private static final String[] MUSIC_EXTS = { "mp3", "wav", "wma", "aac", "ogg", "amr", "m4a", "flac", "mid", "midi", "ape" };
	private static final String[] VIDEO_EXTS = { "mp4", "3gp", "avi", "rmvb", "rm", "mkv", "wmv", "mov", "flv", "mpg", "mpeg", "m4v", "asf" };

	/**缩略图保存的目录*/
	private static final String THUMB_DIR = AppConstants.EXTERNAL_DIR_PATH + "/thumbnail";

	/**分享给附近设备的文件目录*/
	private static final String HTTP_DIR = AppConstants.EXTERNAL_DIR_PATH + "/httpfiles/";

	/**
	 * Private so the class is only used through its static methods.
	 */
	private DeviceUtils() {
	}

	/**按扩展名取文件类型:0 图片,1 音乐,2 视频,3 apk,其他 -1*/
	public static int getFileType(String path) {
		if (path == null) {
			return -1;
		}
		// Only the last dot counts, so "a.tar.mp3" is music. "/sd/v1.2/readme" yields the
		// extension "2/readme", which matches nothing and gives -1.
		int dot = path.lastIndexOf('.');
		if (dot < 0) {
			return -1;
		}
		// Locale.US keeps lowercasing stable under locales with special case rules, so "PHOTO.JPG"
		// gives "jpg".
		String ext = path.substring(dot + 1).toLowerCase(Locale.US);
		if (contains(IMAGE_EXTS, ext)) {
			return FILE_TYPE_IMAGE;
		} else if (contains(MUSIC_EXTS, ext)) {
			return FILE_TYPE_MUSIC;
		} else if (contains(VIDEO_EXTS, ext)) {
			return FILE_TYPE_VIDEO;
		} else if ("apk".equals(ext)) {
			return FILE_TYPE_APK;
		}
		return -1;
	}

	private static boolean contains(String[] exts, String ext) {
		for (String e : exts) {
			if (e.equals(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 打开文件:音乐在AudioPlayActivity中播放,图片在Gallery中显示,其他文件按MIME类型交给系统
	 */
	public static void openFile(Context context, String path) {
		Intent intent;
		// Music and pictures open in this app's own screens; every other type, including -1, goes
		// to the system.
		int type = getFileType(path);
		if (type == FILE_TYPE_MUSIC) {
			intent = new Intent(context, AudioPlayActivity.class);
			intent.putExtra("playPath", path);
		} else if (type == FILE_TYPE_IMAGE) {
			intent = new Intent(context, Gallery.class);
			intent.putExtra("picturePath", path);
		} else {
			String mime = null;
			if (type == FILE_TYPE_APK) {
				mime = "application/vnd.android.package-archive";
			} else if (path.lastIndexOf('.') >= 0) {
				mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
						path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US));
			}
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(path)), mime != null ? mime : "*/*");
		}
		// Required because the context may not be an activity, and starting an activity from
		// another context needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Logger.debug(TAG, "openFile: no viewer for " + path);
		}
	}

	/**路径中最后一个'/'之后的部分*/
	public static String getFileName(String path) {
		// With no '/', lastIndexOf gives -1, so the whole path comes back; a path ending in '/'
		// gives an empty string.
		return path.substring(path.lastIndexOf('/') + 1);
	}

	/**按宽高缩放截取图片的缩略图,读不出时为null*/
	public static Bitmap extractImageThumbnail(String path, int width, int height) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// Unreadable bounds or a non-positive target size return null before any pixel decode,
		// which also keeps the divisions below off zero.
		if (options.outWidth <= 0 || options.outHeight <= 0 || width <= 0 || height <= 0) {
			return null;
		}
		// The smaller ratio keeps both decoded sides at least the target size. A 4000x3000 photo
		// for 200x200 gives min(20, 15) = 15. A source smaller than the target gives 0, which is
		// raised to 1.
		int sample = Math.min(options.outWidth / width, options.outHeight / height);
		options.inSampleSize = Math.max(sample, 1);
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		// Center-crops to exactly width by height; the recycle option frees the larger decoded
		// bitmap once the crop is made.
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**视频的缩略图,取不到时为null*/
	@SuppressWarnings("deprecation")
	public static Bitmap extractVideoThumbnail(String path, int width, int height) {
		// The system makes the mini thumbnail, and it is then cropped like an image; null means
		// the frame could not be read.
		Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
		if (bitmap == null) {
			return null;
		}
		return ThumbnailUtils.extractThumbnail(bitmap, width, height,
				ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
	}

	/**把缩略图存为缩略图目录下的name.jpg,返回它的路径,失败时为空字符串*/
	public static String saveThumbnail(Bitmap bitmap, String name) {
		if (bitmap == null) {
			return "";
		}
		File dir = new File(THUMB_DIR);
		// The mkdirs result is not checked; if the folder is missing, opening the stream throws
		// and the empty string is returned.
		dir.mkdirs();
		// Saving again under the same name overwrites the earlier thumbnail.
		File file = new File(dir, name + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			// Quality 90 of 100. A false result also gives the empty string, so callers test for
			// empty rather than null.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return "";
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Logger.debug(TAG, "saveThumbnail: " + e);
			return "";
		} finally {
			// Runs on every return, including the early failure return, so the stream is always
			// closed.
			close(out);
		}
	}

	/**apk文件的图标,读不出时为null*/
	public static Drawable getApkIcon(Context context, String apkPath) {
		PackageManager pm = context.getPackageManager();
		// Flag 0 asks only for basic package data; null means the file could not be parsed as a
		// package.
		PackageInfo info = pm.getPackageArchiveInfo(apkPath, 0);
		if (info == null || info.applicationInfo == null) {
			return null;
		}
		ApplicationInfo appInfo = info.applicationInfo;
		// Both source fields point at the archive, so loading the icon reads resources from that
		// apk file.
		appInfo.sourceDir = apkPath;
		appInfo.publicSourceDir = apkPath;
		return toBitmapDrawable(context, appInfo.loadIcon(pm));
	}

	private static BitmapDrawable toBitmapDrawable(Context context, Drawable icon) {
		if (icon instanceof BitmapDrawable) {
			return (BitmapDrawable) icon;
		}
		// A drawable that is not a bitmap is drawn onto a new bitmap. An icon with no intrinsic
		// size (-1) becomes 1x1, so createBitmap never gets zero or a negative size.
		int w = Math.max(icon.getIntrinsicWidth(), 1);
		int h = Math.max(icon.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		icon.setBounds(0, 0, w, h);
		icon.draw(canvas);
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**用户安装的应用(不含系统应用)及其apk*/
	public static ArrayList<AppFileInfoClass> getInstalledApps(Context context) {
		PackageManager pm = context.getPackageManager();
		ArrayList<AppFileInfoClass> apps = new ArrayList<AppFileInfoClass>();
		List<ApplicationInfo> installed = pm.getInstalledApplications(0);
		for (ApplicationInfo info : installed) {
			// Apps with the system flag are skipped, as are entries with no source path, because
			// the apk path is what gets listed.
			if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0 || info.sourceDir == null) {
				continue;
			}
			File apk = new File(info.sourceDir);
			// The first field holds the apk path; File.length gives 0 when the apk can't be read.
			apps.add(new AppFileInfoClass(info.sourceDir, String.valueOf(info.loadLabel(pm)),
					info.loadIcon(pm), apk.length()));
		}
		return apps;
	}

	/**SD卡可用的字节数*/
	public static long getSdCardAvailableSize() {
		return availableBytes(Environment.getExternalStorageDirectory());
	}

	public static String getTotalExternalSize(Context context) {
		return Formatter.formatFileSize(context, totalBytes(Environment.getExternalStorageDirectory()));
	}

	public static String getAvailableExternalSize(Context context) {
		return Formatter.formatFileSize(context, getSdCardAvailableSize());
	}

	public static String getTotalDataSize(Context context) {
		return Formatter.formatFileSize(context, totalBytes(Environment.getDataDirectory()));
	}

	public static String getAvailableDataSize(Context context) {
		return Formatter.formatFileSize(context, availableBytes(Environment.getDataDirectory()));
	}

	private static long totalBytes(File dir) {
		try {
			StatFs stat = new StatFs(dir.getPath());
			// Block count times block size in bytes. A path StatFs rejects gives 0 instead of an
			// exception.
			return stat.getBlockCountLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	private static long availableBytes(File dir) {
		try {
			StatFs stat = new StatFs(dir.getPath());
			// Counts only blocks available to apps, which can be fewer than the free blocks.
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (IllegalArgumentException e) {
			return 0;
		}
	}

	/**默认昵称:品牌和型号,只留昵称允许的字符*/
	public static String getBrandAndNumber(Context context) {
		String name = Build.BRAND + "_" + Build.MODEL;
		// Drops everything except underscores, ASCII letters, digits and the common CJK ideograph
		// range, so spaces and hyphens vanish: brand "Ab" and model "C-1 Pro" give "Ab_C1Pro".
		return name.replaceAll("[^_a-zA-Z0-9\u4e00-\u9fa5]", "");
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null active network means no connection at all.
		return info != null && info.isConnected();
	}

	/**保存登录得到的uid,统计服务和主界面从这里读取*/
	public static void saveUid(Context context, long uid) {
		SharedPreferences prefs = context.getSharedPreferences("FIRSTIN", Context.MODE_PRIVATE);
		// commit writes synchronously, so a read straight after sees the new uid.
		prefs.edit().putLong("uid", uid).commit();
	}

	/**二维码图片,编码失败时为null*/
	public static Bitmap createQrCode(String text) {
		// Fixed 300x300 output: each matrix cell set to true becomes black, every other cell
		// white.
		int size = 300;
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// BitMatrix is read as (x, y) while the pixel array is row-major, hence y *
					// size + x.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
		} catch (WriterException e) {
			Logger.debug(TAG, "createQrCode: " + e);
			// Text the encoder rejects gives null instead of an exception.
			return null;
		}
	}

	/**雷达波纹:从中心放大并淡出,不断重复*/
	public static AnimationSet createWaveAnimation() {
		// true makes the children share the set's interpolator.
		AnimationSet set = new AnimationSet(true);
		// Grows from 1x to 3x around the view's own centre.
		ScaleAnimation scale = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		// The repeat is set on each child, so the wave keeps pulsing until the caller clears the
		// animation.
		scale.setRepeatCount(Animation.INFINITE);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		alpha.setRepeatCount(Animation.INFINITE);
		set.addAnimation(scale);
		set.addAnimation(alpha);
		// Applied to both children: each pulse grows and fades over 2.4 seconds.
		set.setDuration(2400);
		return set;
	}

	/**
	 * 在后台把assets/httpfiles下的文件和本应用的apk复制到分享目录,已有的文件不再复制
	 */
	public static void startAssetCopy(final Context context) {
		// The application context is kept, so the thread never holds an activity.
		final Context app = context.getApplicationContext();
		new Thread("AssetCopy") {
			@Override
			public void run() {
				File dir = new File(HTTP_DIR);
				dir.mkdirs();
				AssetManager assets = app.getAssets();
				try {
					String[] names = assets.list("httpfiles");
					if (names != null) {
						for (String name : names) {
							File target = new File(dir, name);
							// Existing files are skipped, so a changed asset under the same name
							// is never refreshed.
							if (!target.exists()) {
								copy(assets.open("httpfiles/" + name), target);
							}
						}
					}
					// The app's own apk goes in under its package name, next to the assets.
					File apk = new File(dir, app.getPackageName() + ".apk");
					if (!apk.exists()) {
						copy(new java.io.FileInputStream(app.getPackageCodePath()), apk);
					}
				} catch (IOException e) {
					Logger.debug(TAG, "startAssetCopy: " + e);
				}
			}
		}.start();
	}

	private static void copy(InputStream in, File target) throws IOException {
		// An existing target is overwritten from the start.
		OutputStream out = new FileOutputStream(target);
		try {
			byte[] buf = new byte[8192];
			int n;
			// The loop stops when read returns -1 at the end of the stream, and also on a read of
			// 0.
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} finally {
			// Both streams are closed even if a read or write throws, so the input passed in is
			// owned and closed here.
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				// Errors from closing are swallowed, so callers never see them.
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
