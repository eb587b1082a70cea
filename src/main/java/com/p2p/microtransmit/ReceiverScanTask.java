/*
 * Timer task that asks the activity's wifi hotspot manager to scan for networks each time the
 * timer fires.
 */
package com.p2p.microtransmit;

import java.util.TimerTask;

class ReceiverScanTask extends TimerTask {		
	
	final ReceiverSelectActivity activity;
	ReceiverScanTask(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.wifiHotManager.scanNetworks();
	}
	
}
