package com.p2p.microtransmit;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Listener of pageview changes. Starts the animation that moves the tab indicator.
 */
class TabIndicatorPageListener implements ViewPager.OnPageChangeListener {
    private final FileSelectActivity activity;

    TabIndicatorPageListener(FileSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The animation runs from the previous tab to the new one, so currentIndex must still hold the
        // old position here. With cursorWidth 120, going from tab 1 to tab 3 moves it from 120 to
        // 360 px.
        Animation animation = new TranslateAnimation(activity.cursorWidth
                * activity.currentIndex, activity.cursorWidth * position, 0, 0);
        activity.currentIndex = position;
        // Fill-after keeps the cursor at the end offset after the animation stops.
        animation.setFillAfter(true);
        animation.setDuration(350);
        activity.tabCursor.startAnimation(animation);
    }
}
