package com.p2p.microtransmit;

import android.net.wifi.WifiConfiguration;

import com.p2p.microtransmit.wifihot.WifiApManager;

class AboutRefreshTask implements Runnable {
	final AboutMicroTransmitActivity aboutActivity;

	AboutRefreshTask(AboutMicroTransmitActivity aboutActivity) {
		this.aboutActivity = aboutActivity;
	}

	/**
	 * Disables the AP if it is on, keeps its configuration, waits 1500 ms, then enables it with
	 * that configuration's name. The sleep blocks whichever thread runs this.
	 */
	public void run() {
		WifiApManager apManager = WifiApManager.getInstance(aboutActivity);
		WifiConfiguration config = apManager.getConfig();
		if (aboutActivity.wifiHotManager.isWifiApEnabled())
			apManager.closeWifiAp();
		try {
			Thread.sleep(1500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (config != null)
			apManager.startWifiAp(config.SSID);
	}

}
