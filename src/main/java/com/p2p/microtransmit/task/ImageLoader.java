/*
 * A process-wide singleton that starts BitmapTask loads for image views. The first getInstance
 * call builds it and reads the screen width from that context's display. loadImage runs one
 * BitmapTask per request, on a fixed pool of 10 threads or, before Honeycomb, on AsyncTask's
 * default executor.
 */
package com.p2p.microtransmit.task;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.p2p.microtransmit.vo.TransmissionFileInfoVo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 使用线程池管理多线程的图片加载工具
 */
public class ImageLoader {

	private static ImageLoader instance = null;

	private ExecutorService executor;

	/**
	 * Overwritten on every getInstance call, so BitmapTask reads resources through the latest
	 * context passed in.
	 */
	static Context context = null;

	int screenWidth = 0;

	private ImageLoader() {
		executor = Executors.newFixedThreadPool(10);
		// The context of the first getInstance call must be an Activity for the cast below;
		// screenWidth is read once and never updated.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		screenWidth = metrics.widthPixels;
	}

	public static ImageLoader getInstance(Context ctx) {
		context = ctx;
		if (instance == null)
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader();
				}
			}
		return instance;
	}

	/**
	 * 加载图片，失败时使用缺省的图标
	 * 
	 * @param imageView
	 *            显示图片
	 * @param fileInfo
	 *            图片文件信息
	 */
	public void loadImage(ImageView imageView, TransmissionFileInfoVo fileInfo) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new BitmapTask(this, imageView, fileInfo)
					.executeOnExecutor(executor);
		} else {
			new BitmapTask(this, imageView, fileInfo).execute();
		}
	}
}
