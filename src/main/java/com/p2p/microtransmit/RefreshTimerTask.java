package com.p2p.microtransmit;

import java.util.TimerTask;

/**
 * Timer task that closes a leftover hotspot.
 */
class RefreshTimerTask extends TimerTask {
    private final MicroTransmitActivity activity;

    RefreshTimerTask(MicroTransmitActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the timer thread: a hotspot of ours still open on the main screen is closed and
     * Wi-Fi comes back. Screens that use the hotspot cancel this timer first.
     */
    @Override
    public void run() {
        activity.wifiHotspotManager.closeWifiAp();
        activity.wifiHotspotManager.openWifi();
    }
}
