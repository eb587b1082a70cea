/*
 * Static logging front end: each call writes to logcat and forwards the same level letter, tag and
 * message to LogWriter, which keeps the line only while a file writer is running. init and close
 * start and stop that writer through LogManager.
 */
package com.p2p.microtransmit.util;

import android.content.Context;
import android.util.Log;

/**
 * 类描述:应用日志,输出到logcat,并在开启时写入日志文件
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
		LogWriter.append("D", tag, msg);
	}

	public static void info(String tag, String msg) {
		Log.i(tag, msg);
		LogWriter.append("I", tag, msg);
	}

	public static void verbose(String tag, String msg) {
		Log.v(tag, msg);
		LogWriter.append("V", tag, msg);
	}

	/**开始写日志文件*/
	public static void init(Context context) {
		LogManager.getInstance(context).startLogging();
	}

	/**停止写日志文件*/
	public static void close(Context context) {
		LogManager.getInstance(context).stopLogging();
	}
}
