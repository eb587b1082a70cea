/*
 * Forwards a click on the dialog's positive button to the builder's positive listener, passing the
 * dialog and BUTTON_POSITIVE.
 */
package com.p2p.microtransmit.view.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {

    private final CommonDialog dialog;
    final DialogBuilder builder;

    PositiveClickListener(DialogBuilder builder,
                          CommonDialog dialog) {
        this.builder = builder;
        this.dialog = dialog;
    }

    /**
     * The listener is read from the builder at click time, not when the dialog is created.
     */
    @Override
    public void onClick(View v) {
        builder.positiveListener.onClick(dialog,
                                         DialogInterface.BUTTON_POSITIVE);
    }
}
