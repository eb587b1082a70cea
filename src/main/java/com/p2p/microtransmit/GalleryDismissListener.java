/*
 * Closes the Gallery's deleteDialog field rather than the dialog passed to onClick, so it acts on
 * whatever dialog that field holds at click time.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

/**
 * Dismiss delete dialog.
 */
class GalleryDismissListener implements DialogInterface.OnClickListener {
    private final Gallery activity;

    GalleryDismissListener(Gallery activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deleteDialog.dismiss();
    }
}
