/*
 * Cancels the main screen's timer when one exists, which discards its pending tasks, then opens
 * FindReceiverActivity from the activity's context.
 */
package com.p2p.microtransmit;

import android.content.Intent;
import android.view.View;

class FindReceiverClickListener implements View.OnClickListener {
    private final MicroTransmitActivity activity;

    FindReceiverClickListener(MicroTransmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.timer != null) {
            activity.timer.cancel();
        }
        Intent intent = new Intent(activity.context, FindReceiverActivity.class);
        activity.startActivity(intent);
    }
}
