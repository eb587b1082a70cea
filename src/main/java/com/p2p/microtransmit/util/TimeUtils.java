/*
 * Formats milliseconds as mm:ss, dropping partial seconds; for example 125999 gives 02:05.
 */
package com.p2p.microtransmit.util;

import java.util.Locale;

/**
 * 时间格式
 */
public class TimeUtils {

	/**毫秒数格式化为 mm:ss*/
	public static String formatTime(int ms) {
		int seconds = ms / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
