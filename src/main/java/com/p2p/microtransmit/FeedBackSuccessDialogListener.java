/*
 * Button listener for the success dialog. Clicking only dismisses it, since FeedBackHandler has
 * already cleared the text before showing the dialog.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

class FeedBackSuccessDialogListener implements DialogInterface.OnClickListener {
    final FeedBackHandler handler;

    FeedBackSuccessDialogListener(FeedBackHandler feedBackHandler) {
        this.handler = feedBackHandler;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
