/*
 * Drives WifiHotManager through what a receiving screen does, on Robolectric's shadow WifiManager.
 * The test first scans and filters the results. It then joins the chosen hotspot with a WPA2
 * configuration. Finally it reads the sender's address from the DHCP gateway once a connected
 * broadcast arrives. The Receiver callback stops the scan, clears the connecting flag and
 * unregisters as a screen would. Each broadcast is delivered only when the main looper is idled,
 * so every send is followed by idle().
 */
package com.p2p.microtransmit.wifihot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.p2p.microtransmit.constant.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WifiHotManagerTest {

	/** What a receiving screen does: keeps the list, connects, asks for the sender's address. */
	static class Receiver implements WifiHotCallback {
		/**
		 * Must be set before any callback arrives, because the callbacks call back into the
		 * manager.
		 */
		WifiHotManager manager;
		List<ScanResult> found;
		String serverIp;

		/**
		 * This test does not look at operation types.
		 */
		@Override
		public void operationByType(WifiOperationType type, String ssid) {
		}

		@Override
		public void onScanResult(List<ScanResult> results) {
			// Keeps the list exactly as delivered, so the test can check how the manager filtered
			// it.
			found = results;
			manager.stopScan();
		}

		@Override
		public boolean onConnectResult(boolean result, WifiInfo info) {
			// The address is read at the moment the connect result arrives; after that the
			// connecting flag is cleared and the connect receiver is removed.
			serverIp = manager.getServerIpAddress();
			manager.setConnecting(false);
			manager.unregisterConnectReceiver();
			return false;
		}
	}

	private static ScanResult network(String ssid, String bssid) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = bssid;
		// Every fake network advertises the same WPA2-PSK capability string.
		result.capabilities = "[WPA2-PSK-CCMP][ESS]";
		return result;
	}

	@Test
	public void joinsAScannedSenderAndReportsItsAddress() throws Exception {
		// the manager keeps the application of the test that first made it
		Field instance = WifiHotManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// Nulls the static instance so that getInstance keeps this test's application and
		// callback.
		instance.set(null, null);
		Application app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// Three results go in: Home and two entries for MT_Bob with the same BSSID. The asserts
		// show that only one MT_Bob comes back, so both Home and the repeated entry are dropped.
		shadowOf(wifi).setScanResults(Arrays.asList(network("Home", "00:00:00:00:00:01"),
				network("MT_Bob", "00:00:00:00:00:02"), network("MT_Bob", "00:00:00:00:00:02")));
		Receiver receiver = new Receiver();
		receiver.manager = WifiHotManager.getInstance(app, receiver);

		receiver.manager.scanNetworks();
		// The shadow does not send the scan broadcast by itself, so the test sends it and then
		// idles the main looper to deliver it.
		app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, receiver.found.size());
		assertEquals("MT_Bob", receiver.found.get(0).SSID);

		// Passes a copy, so the list the callback kept is not changed by the connect call.
		receiver.manager.connectToHotspot("MT_Bob", new ArrayList<ScanResult>(receiver.found), AppConstants.KEY_SEED);
		WifiConfiguration joined = wifi.getConfiguredNetworks().get(0);
		// The SSID and the key are stored wrapped in double quotes, the form WifiConfiguration
		// uses for text values.
		assertEquals("\"MT_Bob\"", joined.SSID);
		assertEquals("\"" + AppConstants.KEY_SEED + "\"", joined.preSharedKey);
		// The new network is also enabled, not just added.
		assertTrue(shadowOf(wifi).isNetworkEnabled(joined.networkId));

		// the radio joins the sender's hotspot
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("MT_Bob");
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		dhcp.gateway = (1 << 24) | (43 << 16) | (168 << 8) | 192;
		shadowOf(wifi).setDhcpInfo(dhcp);
		NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// A connected Wi-Fi NetworkInfo in this broadcast makes the manager call onConnectResult,
		// which reads the gateway above.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION)
				.putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("192.168.43.1", receiver.serverIp);
	}
}
