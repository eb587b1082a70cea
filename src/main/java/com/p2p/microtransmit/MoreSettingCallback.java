/*
 * Bridges the more-settings module back to the main activity: each settings action only records
 * statistics event "200" on the activity's tracker.
 */
package com.p2p.microtransmit;

import com.p2p.moresetting.MoreSettingListener;

/**
 * Callback from the more settings module.
 */
class MoreSettingCallback implements MoreSettingListener {
    private final MicroTransmitActivity activity;

    MoreSettingCallback(MicroTransmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSettingAction() {
        activity.tracker.recordEvent("200");
    }
}
