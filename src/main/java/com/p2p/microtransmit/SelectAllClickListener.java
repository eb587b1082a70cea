/*
 * Flips allSelected and applies it. The confirm button switches to the other label, setAllSelected
 * is called with the new state, and event "601" is recorded only when selecting. The selection tip
 * is refreshed either way.
 */
package com.p2p.microtransmit;

import android.view.View;

import com.p2p.flytransmit.R;

/**
 * Listener to select/unselect all receivers.
 */
class SelectAllClickListener implements View.OnClickListener {
    private final FindReceiverActivity activity;

    SelectAllClickListener(FindReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The field is updated before setAllSelected and updateSelectTip run, so both see the new
        // value.
        if (!activity.allSelected) {
            activity.allSelected = true;
            activity.confirmButton.setText(activity.getResources()
                    .getString(R.string.all_receiver_noselected));
            activity.setAllSelected(true);
            activity.analytics.recordEvent("601");
        } else {
            activity.allSelected = false;
            activity.confirmButton.setText(activity.getResources()
                    .getString(R.string.all_receiver_selected));
            activity.setAllSelected(false);
        }
        activity.updateSelectTip();
    }
}
