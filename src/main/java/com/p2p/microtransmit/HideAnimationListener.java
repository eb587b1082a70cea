/*
 * Sets the receiver screen's bottom layout to GONE only once the animation it listens to has
 * ended, so the layout stays on screen while the animation plays; start and repeat are ignored.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listener hides the bottom layout after the animation is finished.
 */
class HideAnimationListener implements Animation.AnimationListener {
    private final FindReceiverActivity activity;

    HideAnimationListener(FindReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.bottomLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
