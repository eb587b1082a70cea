/*
 * Forwards a click on the dialog's negative button to the builder's negative listener, passing the
 * dialog and BUTTON_NEGATIVE.
 */
package com.p2p.microtransmit.view.dialog;

import android.content.DialogInterface;
import android.view.View;

class NegativeClickListener implements View.OnClickListener {

    private final CommonDialog dialog;
    final DialogBuilder builder;

    NegativeClickListener(DialogBuilder builder,
                          CommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    /**
     * The listener is read from the builder at click time, not when the dialog is created.
     */
    @Override
    public void onClick(View v) {
        builder.negativeListener.onClick(dialog,
                                         DialogInterface.BUTTON_NEGATIVE);
    }
}
