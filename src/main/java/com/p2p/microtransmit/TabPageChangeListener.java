/*
 * Page change listener for the history tabs. On each page selection it leaves selection mode and
 * slides the cursor view from the old tab to the new one.
 */
package com.p2p.microtransmit;

import android.support.v4.view.ViewPager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final ReceiveHistoryActivity2 activity;
	TabPageChangeListener(ReceiveHistoryActivity2 activity)
	{
		this.activity = activity;
	}

	@Override  
    public void onPageScrollStateChanged(int index) {         
    }  
  
    @Override  
    public void onPageScrolled(int position, float offset, int offsetPixels) {         
    }  
  
    @Override  
    public void onPageSelected(int index) {  
    	activity.exitSelectionMode();
        // The start uses the old cursorOffset, so the offset must be updated only afterwards. With
        // width 120, moving from tab 1 to tab 3 slides from 120 to 360 pixels.
        Animation animation = new TranslateAnimation(activity.cursorWidth * activity.cursorOffset, 
        		activity.cursorWidth * index, 0, 0);  
        activity.cursorOffset = index;  
        // Fill-after keeps the cursor at its end position once the 350 ms animation finishes.
        animation.setFillAfter(true);  
        animation.setDuration(350);  
        activity.cursorView.startAnimation(animation);  
    } 
}
