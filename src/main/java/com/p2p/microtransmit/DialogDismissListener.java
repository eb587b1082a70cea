/*
 * Whichever button it is attached to, the click only dismisses the dialog passed to onClick; the
 * stored MicroTransmitActivity is never read.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

/**
 * Dismisses the dialog.
 */
class DialogDismissListener implements DialogInterface.OnClickListener {
    private final MicroTransmitActivity activity;

    DialogDismissListener(MicroTransmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
