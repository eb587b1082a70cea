package com.p2p.microtransmit;

import android.view.View;

/**
 * Closes the owning activity on click.
 */
class BackClickListener2 implements View.OnClickListener {
    final BaseActivity activity;

    BackClickListener2(BaseActivity baseActivity) {
        this.activity = baseActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}
