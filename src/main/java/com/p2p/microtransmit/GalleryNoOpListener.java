/*
 * Dialog button listener for Gallery whose click does nothing; the stored activity is never used.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

/**
 * No operation.
 */
class GalleryNoOpListener implements DialogInterface.OnClickListener {
    private final Gallery activity;

    GalleryNoOpListener(Gallery activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
