/*
 * Opens ReceiverSelectActivity from the main screen's context on any click.
 */
package com.p2p.microtransmit;

import android.content.Intent;
import android.view.View;

/**
 * Listener to enter the receiver select activity.
 */
class ReceiverSelectClickListener implements View.OnClickListener {
    private final MicroTransmitActivity activity;

    ReceiverSelectClickListener(MicroTransmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity.context,
                ReceiverSelectActivity.class);
        // setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK, which also lets the
        // start succeed from a non-activity context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
