/*
 * Finishes the file selection activity on any click, whatever view was tapped; the listener stops
 * or saves nothing itself.
 */
package com.p2p.microtransmit;

import android.view.View;

/**
 * Closes the file selection activity.
 */
class FinishClickListener implements View.OnClickListener {
    private final FileSelectActivity activity;

    FinishClickListener(FileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
