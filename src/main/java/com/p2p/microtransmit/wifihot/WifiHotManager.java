/*
 * Receiving side's wifi control: scans for nearby hotspots, joins one, and reads the gateway
 * address used to reach the sender. Each operation works through a broadcast receiver registered
 * on the application context. A scan receiver gets results, a connect receiver follows network
 * state, and a state receiver waits for wifi to come on and then has the callback repeat the
 * pending SCAN or CONNECT. The single instance swaps in each caller's callback on getInstance, but
 * receivers already registered keep the callback they were built with. Callers release the
 * receivers through stopScan, unregisterWifiReceiver and unregisterConnectReceiver.
 */
package com.p2p.microtransmit.wifihot;

import android.content.Context;
import android.content.IntentFilter;
import android.net.DhcpInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.p2p.microtransmit.util.Logger;

import java.util.List;

/**
 * 接收端:扫描发送方的 MT_ 热点并连接,结果通过WifiHotCallback返回。
 * 单例,每次getInstance都换成调用者的回调
 */
public class WifiHotManager {

	private static final String TAG = "WifiHotManager";

	private static WifiHotManager instance;

	private final Context context;

	private final WifiManager wifiManager;

	/**
	 * Replaced on every getInstance and read only when a new receiver is created.
	 */
	private WifiHotCallback callback;

	private WifiScanRsultBroadCast scanReceiver;

	private WifiStateBroadCast stateReceiver;

	private WifiConnectBroadCast connectReceiver;

	/**正在连接:连接广播已注册,等待结果*/
	private boolean connecting;

	private WifiHotManager(Context context) {
		this.context = context.getApplicationContext();
		wifiManager = (WifiManager) this.context.getSystemService(Context.WIFI_SERVICE);
	}

	public static synchronized WifiHotManager getInstance(Context context, WifiHotCallback callback) {
		if (instance == null) {
			instance = new WifiHotManager(context);
		}
		instance.callback = callback;
		return instance;
	}

	public boolean isWifiApEnabled() {
		return WifiApManager.getInstance(context).isWifiApEnabled(context);
	}

	public void closeWifiAp() {
		WifiApManager.getInstance(context).closeWifiAp();
	}

	public void openWifi() {
		WifiApManager.getInstance(context).openWifi();
	}

	public String getMacAddress() {
		return wifiManager.getConnectionInfo().getMacAddress();
	}

	/**wifi关着时先打开,打开后再扫描;开着时直接扫描*/
	@SuppressWarnings("deprecation")
	public void scanNetworks() {
		// When wifi is off, the state receiver is registered before wifi is enabled so the enabled
		// broadcast is not missed. The scan itself must then be started from the callback's
		// operationByType.
		if (wifiManager.isWifiEnabled()) {
			startScan();
		} else {
			waitForWifi(WifiOperationType.SCAN, null);
			wifiManager.setWifiEnabled(true);
		}
	}

	@SuppressWarnings("deprecation")
	public void startScan() {
		// The scan receiver is registered once and reused across scans until stopScan.
		if (scanReceiver == null) {
			scanReceiver = new WifiScanRsultBroadCast(callback);
			context.registerReceiver(scanReceiver,
					new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		}
		wifiManager.startScan();
	}

	public void stopScan() {
		if (scanReceiver != null) {
			context.unregisterReceiver(scanReceiver);
			scanReceiver = null;
		}
	}

	/**
	 * 连接扫描到的热点。wifi关着时先打开,打开后回调operationByType(CONNECT, ssid)
	 */
	@SuppressWarnings("deprecation")
	public void connectToHotspot(String ssid, List<ScanResult> results, String password) {
		if (!wifiManager.isWifiEnabled()) {
			waitForWifi(WifiOperationType.CONNECT, ssid);
			wifiManager.setWifiEnabled(true);
			return;
		}
		ScanResult target = null;
		if (results != null) {
			for (ScanResult result : results) {
				// Walks all results, so when names repeat, the last match wins.
				if (ssid != null && ssid.equals(result.SSID)) {
					target = result;
				}
			}
		}
		WifiConfiguration config = new WifiConfiguration();
		// WifiConfiguration expects the network name wrapped in double quotes.
		config.SSID = "\"" + ssid + "\"";
		// The network is treated as open only when the matched result's capabilities lack WPA. If
		// the name was not found in the results, WPA-PSK with the given password is assumed.
		if (target != null && target.capabilities != null && !target.capabilities.contains("WPA")) {
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
		} else {
			config.preSharedKey = "\"" + password + "\"";
			config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		}
		int networkId = wifiManager.addNetwork(config);
		Logger.debug(TAG, "connectToHotspot " + ssid + " networkId = " + networkId);
		// addNetwork returns -1 on failure. The callback is told at once and no receiver is
		// registered.
		if (networkId == -1) {
			callback.onConnectResult(false, null);
			return;
		}
		// connecting stops a second connect receiver from being registered. Only setConnecting
		// clears it, so a new receiver is made only after a caller resets it.
		if (!connecting) {
			connectReceiver = new WifiConnectBroadCast(callback);
			context.registerReceiver(connectReceiver,
					new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
			connecting = true;
		}
		wifiManager.enableNetwork(networkId, true);
	}

	public void setConnecting(boolean connecting) {
		this.connecting = connecting;
	}

	private void waitForWifi(WifiOperationType type, String ssid) {
		// Drops any earlier wait so that only the latest pending operation runs.
		unregisterWifiReceiver();
		stateReceiver = new WifiStateBroadCast(callback, ssid);
		stateReceiver.setCallback(type);
		context.registerReceiver(stateReceiver,
				new IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION));
	}

	public void unregisterWifiReceiver() {
		if (stateReceiver != null) {
			context.unregisterReceiver(stateReceiver);
			stateReceiver = null;
		}
	}

	public void unregisterConnectReceiver() {
		if (connectReceiver != null) {
			context.unregisterReceiver(connectReceiver);
			connectReceiver = null;
		}
	}

	/**所连热点(网关)的IP,点分形式*/
	public String getServerIpAddress() {
		DhcpInfo dhcp = wifiManager.getDhcpInfo();
		// A gateway of 0 means there is no DHCP lease yet.
		if (dhcp == null || dhcp.gateway == 0) {
			return null;
		}
		// DhcpInfo holds the address with the first octet in the lowest byte, so 0x0100A8C0 prints
		// as 192.168.0.1.
		int ip = dhcp.gateway;
		return (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "."
				+ ((ip >> 24) & 0xff);
	}
}
