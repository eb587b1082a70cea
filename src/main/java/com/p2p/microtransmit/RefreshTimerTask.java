package com.p2p.microtransmit;

import java.util.TimerTask;

/**
 * Timer task that runs the periodic hotspot updates.
 */
class RefreshTimerTask extends TimerTask {
    private final MicroTransmitActivity activity;

    RefreshTimerTask(MicroTransmitActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the timer thread; each tick scans before it updates.
     */
    @Override
    public void run() {
        activity.wifiHotspotManager.scanHotspots();
        activity.wifiHotspotManager.updateHotspots();
    }
}
