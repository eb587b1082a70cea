/*
 * Records event "802" and asks the file selection activity to show its confirm dialog with the
 * sender-finish message and true; the click itself ends nothing.
 */
package com.p2p.microtransmit;

import android.view.View;

import com.p2p.flytransmit.R;

class SenderFinishClickListener implements View.OnClickListener {
    private final FileSelectActivity activity;

    SenderFinishClickListener(FileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.statsReporter.recordEvent("802");
        activity.showConfirmDialog(
                R.string.dialog_sender_finish_string, true);
    }
}
