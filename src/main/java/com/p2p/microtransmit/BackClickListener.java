/*
 * On any click, finishes the FindReceiverActivity it was built with after one debug log line; the
 * clicked view is never inspected.
 */
package com.p2p.microtransmit;

import android.view.View;

import com.p2p.microtransmit.util.Logger;

/**
 * Listener to finish current activity.
 */
class BackClickListener implements View.OnClickListener {
    private final FindReceiverActivity activity;

    BackClickListener(FindReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("back", "---------------");
        activity.finish();
    }
}
