/*
 * Loads one avatar on its own thread. It reads the raw bytes through the loader, scales them to
 * fit a 48 dp box as JPEG, and stores the result in the loader's memory cache and file cache. It
 * then hands the bytes to the listener on this worker thread.
 */
package com.dornero.android.user.frame;

import java.lang.ref.WeakReference;

final class AvatarLoadThread extends Thread {
	final AvatarLoader loader;
	final String url;
	final AvatarCallback listener;

	AvatarLoadThread(AvatarLoader avatarLoader, String url, AvatarCallback listener) {
		super();
		this.loader = avatarLoader;
		this.url = url;
		this.listener = listener;
	}

	@Override
	public final void run() {
		
		byte[] chunk = loader.readAvatarBytes(this.url);

		// When reading fails, the listener gets null.
		if (chunk == null) {
			if (listener != null) {
				listener.onLoaded(null);
			}
		} else {

			// Density 2.0 gives a 96 by 96 pixel box; density 1.5 gives 72 by 72.
			int width = (int) (48.0F * loader.density); // 宽=48
			int height = (int) (48.0F * loader.density); // 高=48
			byte[] data = AvatarLoader.encodeScaledJpeg(chunk, width, height);

			// The weak reference lets the bytes be collected, after which loadAvatar loads them
			// again. If scaling returned null, the listener below still receives null.
			loader.memoryCache.put(this.url, new WeakReference(data));
			loader.fileWriter.saveToFile(data, AvatarLoader.encodeCacheName(this.url));

			if (listener != null) {
				listener.onLoaded(data);
			}
		}

	}

}
