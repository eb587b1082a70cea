/*
 * Positive-button listener for the failure dialog that FeedBackHandler shows for code 1. Clicking
 * only dismisses the dialog and changes no feedback state.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

class FeedBackFailDialogListener implements DialogInterface.OnClickListener {
    final FeedBackHandler handler;

    FeedBackFailDialogListener(FeedBackHandler feedBackHandler) {
        this.handler = feedBackHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
