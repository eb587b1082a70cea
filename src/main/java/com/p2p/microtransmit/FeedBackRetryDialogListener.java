/*
 * Button listener for the dialog that FeedBackHandler shows on code 2. Clicking only dismisses the
 * dialog, so no new send starts here.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

class FeedBackRetryDialogListener implements DialogInterface.OnClickListener {
    final FeedBackHandler handler;

    FeedBackRetryDialogListener(FeedBackHandler feedBackHandler) {
        this.handler = feedBackHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
