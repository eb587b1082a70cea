/*
 * Writes avatar bytes into the avatar cache directory under a given name. The constructor creates
 * that directory, and AvatarLoader builds one writer when it is created.
 */
package com.dornero.android.user.frame;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

final class AvatarFileWriter {

	// 持有主类对象的引用
	final AvatarLoader avatar;

	/**
	 * 构造方法中还对缓存目录进行了检查和创建。
	 */
	public AvatarFileWriter(AvatarLoader avatarLoader) {

		avatar = avatarLoader; // 引用
		// The static saveToFile does no directory check of its own. If the directory is missing,
		// opening the output stream fails, and that failure is only printed.
		File cacheFile = new File(AvatarLoader.CACHE_DIR);
		if (!cacheFile.exists() || !cacheFile.isDirectory()) {
			cacheFile.mkdirs(); // 创建目录
		}

	}

	/**
	 * Overwrites any existing file with the same name. Every exception is printed and swallowed,
	 * so the caller gets no sign of failure and may be left with a partial file.
	 */
	public static void saveToFile(byte[] data, String fileName) {
		InputStream input = null;
		FileOutputStream output = null;

		try {
			File file = new File(AvatarLoader.CACHE_DIR, fileName);
			input = new ByteArrayInputStream(data); // 字节数组输入流
			output = new FileOutputStream(file);
			byte buff[] = new byte[1024];
			int n = input.read(buff);
			while (n > 0) {
				output.write(buff, 0, n); // 子节数组输出到文件
				n = input.read(buff);
			}
			output.flush();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (Exception e) {
				}
			}
			if (input != null) {
				try {
					input.close();
				} catch (Exception e) {
				}
			}
		}

	}
}
