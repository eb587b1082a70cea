/*
 * Loads avatar images for URLs through a cache in two levels. loadAvatar first checks an in-memory
 * map of weak references. On a miss it starts an AvatarLoadThread, which calls readAvatarBytes,
 * encodeScaledJpeg and the file writer. readAvatarBytes prefers the cached file, whose name comes
 * from the same URL encoding as encodeCacheName, and otherwise opens the URL. Listeners are called
 * on the caller's thread for a memory hit and on the loader thread otherwise.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AvatarLoader {

	/**
	 * 默认的头像大小
	 */
	static final int DEFAULT_AVATAR_SIZE = 72;

	static final int AVATAR_SIZE_PX = 72;

	/**
	 * Maps a URL string to a WeakReference holding its scaled JPEG bytes. It is concurrent because
	 * loader threads write to it while callers read it.
	 */
	Map memoryCache;

	/**
	 * Screen density, used to turn the 48 dp avatar box into pixels.
	 */
	float density;

	private static final String LOG_TAG = "p2p_avatar_loader";

	/**
	 * Computed once, when the class is first loaded, from the external storage path.
	 */
	public static final String CACHE_DIR = Environment.getExternalStorageDirectory().getPath() + "/.skynet/v2/p2p_avatar";
	private Context context;
	AvatarFileWriter fileWriter;

	public AvatarLoader(Context context) {
		this.context = context;
		this.density = context.getResources().getDisplayMetrics().density;
		this.memoryCache = new ConcurrentHashMap();
		this.fileWriter = new AvatarFileWriter(this);
	}

	/**
	 * 按指定尺寸进行适当的缩放
	 * 
	 * @param bitmap
	 *            要缩放的图
	 * @param maxWidth
	 *            最大宽度
	 * @param maxHeight
	 *            最大高度
	 */
	private static final Bitmap scaleBitmap(Bitmap bitmap, int maxWidth, int maxHeight) {

		if (bitmap == null) {
			return null;
		} else {

			int orgWidth = bitmap.getWidth();
			int orgHeight = bitmap.getHeight();
			float scale;
			// The scale comes from the longer side, and a square uses the height. For example,
			// 200x100 with a 96x96 limit gives scale 0.48 and a 96x48 bitmap. Images already
			// within the limits are returned unchanged.
			if (orgWidth > maxWidth || orgHeight > maxHeight) {

				// 取长边进行缩放
				if (orgWidth > orgHeight) {
					scale = (float) maxWidth / orgWidth;
				} else {
					scale = (float) maxHeight / orgHeight;
				}
				if (DebugConfig.DEBUG) {
					Log.v(LOG_TAG, "Compress bitmap, scale is " + scale);
				}

				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale); // 设置缩放系数
				Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, orgWidth, orgHeight, matrix, false);
				if (DebugConfig.DEBUG) {
					Log.v(LOG_TAG, "Compress bitmap to size w: " + scaledBitmap.getWidth() + ", h: "
							+ scaledBitmap.getHeight());
				}
				return scaledBitmap;
			} else {
				return bitmap;
			}

		}

	}

	/**
	 * 读取头像的字节
	 * 
	 * @param url
	 *            头像的图片地址
	 * @return 字节
	 */
	byte[] readAvatarBytes(String url) {

		// Stays null on any exception, so a failed read or download yields null.
		byte[] data = null;
		int n;

		ByteArrayOutputStream byteOs = null;
		InputStream is = null;
		InputStream input = null;
		
		try {

			// 读缓存
			File file = new File(CACHE_DIR, URLEncoder.encode(url + ".emp"));
			// The cache file is used only when the SD card is reported available. Otherwise the
			// image is fetched from the network.
			if (DeviceUtils.isSdCardAvailable(context) && file.exists() && file.isFile()) {
				input = new FileInputStream(file);
				is = input;
				if (DebugConfig.DEBUG) {
					Log.i(LOG_TAG, "p2p has cache file for url:" + url);
				}
			}

			if (is == null) {
				input = (new URL(url)).openStream();

				is = input;
			}
			// 分配4k的缓冲
			byte[] buff = new byte[4096];
			// Reading stops at the first read that returns 0 or -1.
			n = is.read(buff);
			byteOs = new ByteArrayOutputStream(4096);
			while (n > 0) {
				byteOs.write(buff, 0, n);
				// 再读下一个字节数组
				n = is.read(buff);
			}
			data = byteOs.toByteArray();

			// 解码图片，看看大小是否正确
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// A decode that reads only the bounds checks that the bytes form a decodable image
			// without allocating pixels. A failed decode leaves outWidth and outHeight at -1, and
			// the method then returns null.
			opt.inJustDecodeBounds = true; // 只解码边界，不解码图片数据
			BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			if (opt.outHeight == -1 || opt.outWidth == -1) {
				data = null;
				if (DebugConfig.DEBUG) {
					Log.e(LOG_TAG, "fail to decode bitmap, url=" + url);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// 关闭字节输出流
			if (byteOs != null) {
				try {
					byteOs.close();
				} catch (Exception ex) {
				}
			}
			if (is != null) {
				try {
					// input and is point to the same stream, so this closes whichever stream was
					// opened.
					input.close();
				} catch (Exception ex) {
				}

			}
		}

		return data;
	}

	/**
	 * 将过大的图片缩小成默认的大小
	 * 
	 * @param chunk
	 *            字节
	 */
	private byte[] resizeForAvatar(byte[] chunk) {
		// Uses the same 48 dp box as AvatarLoadThread.
		int width = (int) (48.0F * density);
		int height = (int) (48.0F * density);
		return encodeScaledJpeg(chunk, width, height);
	}

	static final byte[] encodeScaledJpeg(byte[] chunk, int width, int height) {

		byte data[] = null;

		// Returns null when the bytes cannot be decoded or JPEG compression fails.
		Bitmap bitmap = BitmapFactory.decodeByteArray(chunk, 0, chunk.length); // 字节码转图片
		if (bitmap == null) {
			data = null;
		} else {
			Bitmap scaledBitmap = scaleBitmap(bitmap, width, height);
			// The original bitmap is recycled only when scaling produced a new bitmap, so an
			// unscaled bitmap is not freed before it is compressed.
			if (scaledBitmap != bitmap) {
				bitmap.recycle();
			}

			ByteArrayOutputStream byteOs = new ByteArrayOutputStream(4096);

			// 图片转换成字节码
			boolean yes = scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteOs);
			scaledBitmap.recycle();
			if (yes) {
				data = byteOs.toByteArray();

			} else {
				data = null;
			}
		}

		return data;
	}

	static String encodeCacheName(String url) {
		// Must produce the same name that readAvatarBytes builds. If the two differ, saved files
		// are never found again.
		return URLEncoder.encode(url + ".emp");
	}

	/**
	 * 从缓存里面获取图标,如果缓存没有图标,注册一个监听,当拉到图标数据以后自动通知
	 * 
	 * @param url
	 *            图标url
	 * @param listener
	 *            指定回调
	 * @return null:没有缓存
	 */
	public final byte[] loadAvatar(String url, AvatarCallback listener) {

		byte data[] = null;

		// An empty or null URL reports null to the listener right away, on the caller's thread.
		if (TextUtils.isEmpty(url)) {
			if (listener != null) {
				listener.onLoaded(null);
			}
		} else {

			// 从缓存中获取，如果有的话，通知listener
			if (memoryCache.containsKey(url)) {
				WeakReference ref = (WeakReference) memoryCache.get(url);
				// The key can be present while its bytes have been collected. That case falls
				// through to a fresh load.
				data = (byte[]) ref.get();
				if (data != null) {
					if (listener != null) {
						listener.onLoaded(data);
					}
					return data;
				}
			}

			// Returns null while loading. The listener is called later on the loader thread, with
			// null when the load fails.
			new AvatarLoadThread(this, url, listener).start(); // 开始下载图片
		}

		return data;
	}
}
