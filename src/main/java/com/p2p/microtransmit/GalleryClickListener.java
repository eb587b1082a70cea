/*
 * Dispatches Gallery taps by view id: the back icon finishes the activity, the delete button asks
 * Gallery to show its delete dialog, and every other id is ignored.
 */
package com.p2p.microtransmit;

import android.view.View;

import com.p2p.flytransmit.R;

/**
 * Gallery actions onclick.
 */
class GalleryClickListener implements View.OnClickListener {
    private final Gallery activity;

    GalleryClickListener(Gallery activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_icon:
                activity.finish();
                break;
            case R.id.delect_btn:
                activity.showDeleteDialog();
                break;
            default:
                break;
        }
    }
}
