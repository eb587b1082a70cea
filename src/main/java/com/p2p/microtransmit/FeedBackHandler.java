/*
 * Receives send results for the feedback screen and reports them in a dialog. Codes 2 and 1 both
 * first cancel the pending dismiss timer and close the wait dialog, then show a dialog: code 2
 * always shows failure, while code 1 reads arg1 to choose between failure and success, and on
 * success clears the text field. Nothing happens once the screen is stopped, so no dialog is built
 * on a stopped activity.
 */
package com.p2p.microtransmit;

import android.os.Handler;
import android.os.Message;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.view.dialog.DialogBuilder;

class FeedBackHandler extends Handler {
    final FeedBack feedBack;

    FeedBackHandler(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 2:
                if (!this.feedBack.stopped) {
                    // Nulling the timer and the dialog after closing them stops a later message
                    // from acting on them a second time.
                    if (this.feedBack.dismissTimer != null) {
                        this.feedBack.dismissTimer.cancel();
                        this.feedBack.dismissTimer = null;
                    }
                    // The isShowing check avoids dismissing a dialog that is already gone.
                    if (this.feedBack.waitDialog != null && this.feedBack.waitDialog.isShowing()) {
                        this.feedBack.waitDialog.dismiss();
                        this.feedBack.waitDialog = null;
                    }
                    new DialogBuilder(this.feedBack.context).setMessage(R.string.feedback_send_fail).setPositiveButton(R.string.feedback_ok, new FeedBackRetryDialogListener(this)).create().show();
                    // Only this branch sets received back to true. Code 1 leaves it unchanged.
                    this.feedBack.received = true;
                }
                break;
            case 1:
                // An arg1 of 0 takes the failure dialog and returns early. Any other value, such
                // as 1, clears the input and shows the success dialog.
                int i = message.arg1;
                if (!this.feedBack.stopped) {
                    if (this.feedBack.dismissTimer != null) {
                        this.feedBack.dismissTimer.cancel();
                        this.feedBack.dismissTimer = null;
                    }
                    if (this.feedBack.waitDialog != null && this.feedBack.waitDialog.isShowing()) {
                        this.feedBack.waitDialog.dismiss();
                        this.feedBack.waitDialog = null;
                    }
                    if (i == 0) {
                        new DialogBuilder(this.feedBack.context).setMessage(R.string.feedback_send_fail).setPositiveButton(R.string.feedback_ok, new FeedBackFailDialogListener(this)).create().show();
                        return;
                    }
                    this.feedBack.feedbackEdit.setText("");
                    new DialogBuilder(this.feedBack.context).setMessage(R.string.feedback_send_success).setPositiveButton(R.string.feedback_ok, new FeedBackSuccessDialogListener(this)).create().show();
                }
                break;
            default:
        }
    }
}
