/*
 * Returns from the transfer layout to the selection layout, but only when the flipper shows its
 * second child (index 1). It flips back, restores the left icon and title, stops the transfer
 * engine and clears selection state in the adapter and the activity.
 */
package com.p2p.microtransmit;

import android.view.View;

import com.p2p.flytransmit.R;

/**
 * Return to the selection layout from transfer layout.
 */
class BackToSelectClickListener implements View.OnClickListener {
    private final FileSelectActivity activity;

    BackToSelectClickListener(FileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // On any other displayed child the click does nothing.
        if (activity.viewFlipper.getDisplayedChild() == 1) {
            activity.statsReporter.recordEvent("801");
            activity.viewFlipper.showPrevious();
            activity.leftIcon.setVisibility(View.VISIBLE);
            activity.titleText.setText(R.string.select_file);
            activity.transferEngine.stopTransfer();
            activity.userFileAdapter.resetSelection();
            activity.unselectAll();
            activity.resetSelection(false);
        }
    }
}
