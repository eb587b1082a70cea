/*
 * Closes the history screen's deleteDialog field instead of the dialog given to onClick, so it
 * affects only the dialog that field holds at click time.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

/**
 * Dismiss of history delete dialog.
 */
class HistoryDialogDismissListener implements DialogInterface.OnClickListener {
    private final ReceiveHistoryActivity2 activity;

    HistoryDialogDismissListener(ReceiveHistoryActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteDialog.dismiss();
    }
}
