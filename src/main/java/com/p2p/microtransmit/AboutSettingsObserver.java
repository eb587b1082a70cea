/*
 * Content observer that, on any change it is notified of, passes the static session uid to
 * onSessionUidChanged on the about screen.
 */
package com.p2p.microtransmit;

import android.database.ContentObserver;

class AboutSettingsObserver extends ContentObserver {
    final AboutMicroTransmitActivity activity;

    public AboutSettingsObserver(AboutMicroTransmitActivity aboutMicroTransmitActivity) {
        // Callbacks are delivered through the activity's uiHandler, so uiHandler must exist before
        // this observer is created.
        super(aboutMicroTransmitActivity.uiHandler);
        this.activity = aboutMicroTransmitActivity;
    }

    @Override
    public void onChange(boolean selfChange) {
        AboutMicroTransmitActivity.onSessionUidChanged(this.activity, MicroTransmitActivity.sessionUid);
    }
}
