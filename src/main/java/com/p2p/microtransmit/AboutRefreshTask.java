package com.p2p.microtransmit;

class AboutRefreshTask implements Runnable {
	final AboutMicroTransmitActivity aboutActivity;

	AboutRefreshTask(AboutMicroTransmitActivity aboutmicrotransmitactivity) {
		aboutActivity = aboutmicrotransmitactivity;
	}

	/**
	 * Disables the AP if it is on, reconfigures it, waits 1500 ms, then enables it. The sleep
	 * blocks whichever thread runs this.
	 */
	public void run() {
		if (aboutActivity.wifiHotManager.isApEnabled())
			aboutActivity.wifiHotManager.disableAp();
		aboutActivity.wifiHotManager.configureAp();
		try {
			Thread.sleep(1500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		aboutActivity.wifiHotManager.enableAp();
	}

}
