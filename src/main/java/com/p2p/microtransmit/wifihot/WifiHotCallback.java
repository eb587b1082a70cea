package com.p2p.microtransmit.wifihot;

import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;

import java.util.List;

/**
 * WifiHotManager的广播回调
 */
public interface WifiHotCallback {

	/**wifi打开后,执行之前等待的操作*/
	void operationByType(WifiOperationType type, String ssid);

	/**扫描到的 MT_ 热点,最多4个*/
	void onScanResult(List<ScanResult> results);

	/**连接结果*/
	boolean onConnectResult(boolean result, WifiInfo info);
}
