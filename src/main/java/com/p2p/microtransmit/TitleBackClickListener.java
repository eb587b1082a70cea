/*
 * Click listener that finishes whichever BaseActivity it was built with, for back buttons in title
 * bars.
 */
package com.p2p.microtransmit;

import android.view.View;

/**
 * Closes the owning activity on click.
 */
class TitleBackClickListener implements View.OnClickListener {
    /**
     * Any BaseActivity subclass can share this listener.
     */
    final BaseActivity activity;

    TitleBackClickListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
