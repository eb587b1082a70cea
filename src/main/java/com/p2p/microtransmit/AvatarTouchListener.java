/*
 * Press feedback for avatar cells, using the adapter's colour filter on the touched ImageView.
 */
package com.p2p.microtransmit;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/* Darkens the avatar while it is pressed. */
class AvatarTouchListener implements View.OnTouchListener {
    final AvatarGridAdapter adapter;

    AvatarTouchListener(AvatarGridAdapter avatarGridAdapter) {
        this.adapter = avatarGridAdapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Action 0 is down (offset -80), 1 is up and 3 is cancel. Both up and cancel reset the
            // offset to 0, so dragging off a cell does not leave it dark.
            case 0:
                this.adapter.applyBrightness((ImageView) view, -80);
                break;
            case 1:
                this.adapter.applyBrightness((ImageView) view, 0);
                break;
            case 3:
                this.adapter.applyBrightness((ImageView) view, 0);
                break;
        }
        // Returning false leaves the event unconsumed, so the grid still receives the tap and
        // fires its item click.
        return false;
    }
}
