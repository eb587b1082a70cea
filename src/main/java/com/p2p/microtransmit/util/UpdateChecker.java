/*
 * Checks for a newer app build. fetchVersionInfo downloads a text file and stores the latest
 * version and APK name in static fields, which checkUpdate and getRemoteFileSize then read. It
 * must therefore run first, and off the UI thread. hasNetwork reports connectivity but treats the
 * app's own "MT_" hotspot as no network.
 */
package com.p2p.microtransmit.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 
 * 在线升级公共类,获取和检测服务器端信息
 * 
 */
public class UpdateChecker
{
	/**
	 * Two slots: the version, then the APK name. The same array is returned on every call and
	 * stays null until a complete reply has been parsed.
	 */
	private String [] versionInfo = new String[2];		//版本更新信息数组
	private Context context;
	/**最新apk的版本号*/
	public static String latestVersion;
	/**新apk名称*/
	public static String remoteFileName;

	public UpdateChecker(Context context)
	{
		this.context = context;
	}

	/**获取当前apk的版本号*/
	public String getVersionName(Context context)
	{
		String version = null;
		try
		{
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// Returns null when the package lookup fails.
		return version;
	}

	/**判断是否存在可用的网络*/
	public boolean hasNetwork() {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo == null) {
			Logger.info("devlog", "hasNetwork-----------false");
			return false;
		}
		// By operator precedence this reads as (not available) or (not connected); either one
		// returns false.
		if (networkInfo != null && !networkInfo.isAvailable() || !networkInfo.isConnected()) {
			return false;
		}
		
		if(networkInfo.getType() == ConnectivityManager.TYPE_WIFI)
		{
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo info = wifiManager.getConnectionInfo();
			if(info != null && info.getSSID() != null)
			{
				String ssid = info.getSSID();
				// Android reports SSIDs wrapped in double quotes, so the quotes are removed before
				// the prefix test.
				ssid = ssid.replaceAll("\"", "");
				// The prefix matches AppConstants.WIFI_NAME_PREFIX, so a hotspot created by this
				// app counts as no network.
				if(ssid.startsWith("MT_"))
				{
					return false;		//属于微传的热点时，不报有网络
				}
				Logger.info("devlog", "hasNetwork===========true");
			}
			else
			{
				// A Wi-Fi connection with no readable SSID is reported as no network.
				return false;
			}
		}
		return true;
	}

	/**
	* 检测服务器端信息，进行版本比较
	* 返回值有3种，
	* “NEEDUPDATE”：存在新版本，
	* “NOUPDATE”：版本一致，无需更新
	* "GETFAIL":获取失败。
	*/
	public String checkUpdate()
	{
		String update = "";
		String currentVersion = getVersionName(context);
		// Missing version data means fetchVersionInfo has not yet succeeded.
		if (latestVersion == null || latestVersion.equals(""))
		{
			update = "GETFAIL";
			return update;
		}
		else
		{
			update = "NOUPDATE";
		}
		try
		{
			// 比较现在系统版本和最新版本text里面返回的版本，逐段按数值比较
			String[] markedVersion = latestVersion.split("\\.");
			String[] version = currentVersion.split("\\.");
			// Segments are compared as numbers, and missing segments count as 0. For example,
			// "1.2.1" against an installed "1.2" differs at the third segment, where 1 > 0, giving
			// NEEDUPDATE. "1.10" against "1.9" also gives NEEDUPDATE. Equal versions never break
			// out of the loop and keep NOUPDATE.
			for (int i = 0; i < Math.max(markedVersion.length, version.length); i++)
			{
				int marked = i < markedVersion.length ? Integer.valueOf(markedVersion[i]) : 0;
				int current = i < version.length ? Integer.valueOf(version[i]) : 0;
				if (marked != current)
				{
					update = marked > current ? "NEEDUPDATE" : "NOUPDATE";
					break;
				}
			}
		}
		catch (Exception ex)
		{
			// A non-numeric segment or a null installed version ends up here.
			update = "GETFAIL";
		}
	
		return update;
	}

	/**获取服务端apk的大小*/
	public int getRemoteFileSize()
	{
		int fileSize = 0;
		HttpURLConnection connection = null;
		try
		{
			if(remoteFileName == null || remoteFileName.equals(" "))
			{
				return 0;
			}
			String fileUrl = "http://files.example/p2p" + "/" + remoteFileName;
			URL url = new URL(fileUrl);
			connection = (HttpURLConnection) url.openConnection();
			// Requesting identity encoding stops the server from compressing the body, so
			// Content-Length gives the raw APK size. A missing header yields -1.
			connection.setRequestProperty("Accept-Encoding", "identity");
			connection.setConnectTimeout(6000);
			fileSize = connection.getContentLength();
		}
		catch (MalformedURLException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		// Returns 0 when there is no file name or when the connection fails.
		return fileSize;

	}

	/**获取服务端的信息:版本号,apk名称*/
	public String[] fetchVersionInfo()
	{
		String path = "http://files.example/p2p/test.txt";
		HttpGet request = new HttpGet(path);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response = null;
		try
		{
			response = client.execute(request);
		}
		catch (ClientProtocolException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}//发送请求

		if (response != null)
		{
			if (response.getStatusLine().getStatusCode() == 200)
			{
				try
				{
					String content = EntityUtils.toString(response.getEntity());
					// Tabs and line breaks also become separators. For example,
					// "version=1.2\r\napk=app.apk" splits into version, 1.2, an empty field, apk
					// and app.apk. Index 1 is then the version and index 4 the file name.
					content = content.replaceAll("[\\t\\n\\r]", "="); //回车符转换
					String[] fields = content.split("=");
					if (fields.length < 5)
					{
						// With fewer than five fields, the earlier contents of versionInfo and the
						// static fields are left unchanged.
						return versionInfo;	//字段不全
					}
					latestVersion = fields[1].trim();
					remoteFileName = fields[4].trim();	//apk名称
					versionInfo[0] = latestVersion;
					versionInfo[1] = remoteFileName;
					return versionInfo;
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				return versionInfo;
			}
		}
		return versionInfo;

	}
}
