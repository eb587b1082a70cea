/*
 * Static device queries. Network and package failures come back as false or "" instead of
 * exceptions.
 */
package com.s1.lib.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.security.MessageDigest;

/**
 * Device facts the SDK asks for: storage, network, the app's signature, screen density.
 */
public final class DeviceUtils {

	private DeviceUtils() {
	}

	public static boolean isSdCardAvailable(Context context) {
		// Only MEDIA_MOUNTED counts; read-only mounted storage reports false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		// Needed because the given context may not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager is treated as no network.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/**
	 * "wifi" on Wi-Fi, "mobile" on another network; "" with none.
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null) {
			return "";
		}
		// Any non-Wi-Fi type, such as Ethernet, reports "mobile".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
	}

	public static String getNetworkName(Context context) {
		NetworkInfo info = activeNetwork(context);
		// Returns the system's type name, such as "WIFI" or "MOBILE", or "" without a network.
		return info == null || info.getTypeName() == null ? "" : info.getTypeName();
	}

	/**
	 * MD5 (hex) of the app's first signing certificate; "" when there is none.
	 */
	public static String getSignature(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return "";
			}
			byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masks each byte so negative values print as two digits: -1 gives "ff". The 16
				// digest bytes give 32 hex characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, such as a missing package or digest algorithm, also yields "".
			return "";
		}
	}

	public static int getPpi(Context context) {
		// The density bucket in dots per inch, for example 160 on a medium-density screen.
		return context.getResources().getDisplayMetrics().densityDpi;
	}
}
