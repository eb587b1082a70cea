package com.p2p.microtransmit;

import java.util.TimerTask;

/**
 * Timer task that posts the hotspot check message to the handler.
 */
class SendCheckTimerTask extends TimerTask {
    private final FindReceiverActivity activity;

    SendCheckTimerTask(FindReceiverActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the timer thread; the hotspot check itself runs in the handler.
     */
    @Override
    public void run() {
        activity.handler.sendEmptyMessage(111);
    }
}
