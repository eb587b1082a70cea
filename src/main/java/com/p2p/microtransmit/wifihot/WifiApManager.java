/*
 * Controls the device's own hotspot and plain wifi for the sending side. Every hotspot call goes
 * through one reflective helper that looks up a public WifiManager method by name. On any failure
 * the helper logs it and returns null, so callers see null or false instead of an exception. A
 * single instance per process holds the WifiManager from the application context. getConfig and
 * restoreConfig let a caller save the hotspot settings before startWifiAp replaces them, and put
 * them back later.
 */
package com.p2p.microtransmit.wifihot;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.util.Logger;

import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 热点(AP)端:开关热点和wifi,读写热点配置。热点的方法是隐藏的,通过反射调用;
 * 系统没有或不允许调用时记录日志后继续
 */
public class WifiApManager {

	private static final String TAG = "WifiApManager";

	private static WifiApManager instance;

	private final WifiManager wifiManager;

	/**
	 * Uses the application context so the singleton does not hold on to an activity.
	 */
	private WifiApManager(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * The context is used only on the first call; later calls return the existing instance.
	 */
	public static synchronized WifiApManager getInstance(Context context) {
		if (instance == null) {
			instance = new WifiApManager(context);
		}
		return instance;
	}

	/**
	 * Catches every exception, whether the method is absent or the call itself throws, so a
	 * failure shows only as a debug log line and a null result.
	 */
	private Object invoke(String name, Class<?>[] types, Object... args) {
		try {
			Method method = WifiManager.class.getMethod(name, types);
			method.setAccessible(true);
			return method.invoke(wifiManager, args);
		} catch (Exception e) {
			Logger.debug(TAG, name + " unavailable: " + e);
			return null;
		}
	}

	/**当前的热点配置,取不到时为null*/
	public WifiConfiguration getConfig() {
		return (WifiConfiguration) invoke("getWifiApConfiguration", new Class<?>[0]);
	}

	/**恢复之前保存的热点配置*/
	public void restoreConfig(WifiConfiguration config) {
		if (config != null) {
			invoke("setWifiApConfiguration", new Class<?>[] { WifiConfiguration.class }, config);
		}
	}

	public boolean isWifiApEnabled(Context context) {
		Object enabled = invoke("isWifiApEnabled", new Class<?>[0]);
		// A null from a failed call counts as disabled.
		return Boolean.TRUE.equals(enabled);
	}

	/**用给定名称和共用的密码打开热点*/
	@SuppressWarnings("deprecation")
	public void startWifiAp(String ssid) {
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = ssid;
		// Every hotspot uses the same AppConstants password with WPA-PSK; only the name varies.
		config.preSharedKey = AppConstants.KEY_SEED;
		config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
		invoke("setWifiApEnabled", new Class<?>[] { WifiConfiguration.class, boolean.class },
				config, true);
	}

	public void closeWifiAp() {
		// Passing a null configuration with false turns the hotspot off.
		invoke("setWifiApEnabled", new Class<?>[] { WifiConfiguration.class, boolean.class },
				null, false);
	}

	@SuppressWarnings("deprecation")
	public void openWifi() {
		if (!wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(true);
		}
	}

	@SuppressWarnings("deprecation")
	public void closeWifi() {
		if (wifiManager.isWifiEnabled()) {
			wifiManager.setWifiEnabled(false);
		}
	}

	/**热点本机的IPv4地址,找不到时为null*/
	public String getApWifiAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				String name = ni.getName();
				// Only interfaces whose names start with wl, ap or swlan are checked. The first
				// non-loopback IPv4 address found is returned, so when several match, interface
				// order decides which one.
				if (!name.startsWith("wl") && !name.startsWith("ap") && !name.startsWith("swlan")) {
					continue;
				}
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			Logger.debug(TAG, "getApWifiAddress: " + e);
		}
		return null;
	}
}
