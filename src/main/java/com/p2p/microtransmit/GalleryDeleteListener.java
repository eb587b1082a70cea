/*
 * Adapts the positive button of the Gallery delete dialog. A click calls the activity's
 * deletePicture, which removes the file and its row, dismisses the dialog and closes the viewer.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

/**
 * Confirms the delete dialog: the picture and its history row go.
 */
class GalleryDeleteListener implements DialogInterface.OnClickListener {
    private final Gallery activity;

    GalleryDeleteListener(Gallery activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.deletePicture();
    }
}
