/*
 * Runnable that calls checkVersion on the given about screen when it runs, wherever it is posted
 * or started.
 */
package com.p2p.microtransmit;

class AboutActivityTask implements Runnable {
    final AboutMicroTransmitActivity activity;

    AboutActivityTask(AboutMicroTransmitActivity aboutMicroTransmitActivity) {
        this.activity = aboutMicroTransmitActivity;
    }

    @Override
    public void run() {
        this.activity.checkVersion();
    }
}
