/*
 * Makes the footer menu of ReceiveHistoryActivity2 visible when a show animation starts, and again
 * when it ends, so the menu is shown for the whole animation and after it.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the footer menu as soon as the show animation starts; the mirror of HideAnimationListener2.
 */
class FooterShowListener implements Animation.AnimationListener{  
  
	/**
	 * The activity whose footerMenu field both callbacks write directly.
	 */
	final ReceiveHistoryActivity2 activity;
	FooterShowListener(ReceiveHistoryActivity2 activity)
	{
		this.activity = activity;
	}
	
    @Override  
    public void onAnimationEnd(Animation animation) { 
    	// Setting the menu visible again at the end leaves it visible once the animation is done,
    	// whatever its visibility was while the animation ran.
    	activity.footerMenu.setVisibility(View.VISIBLE); 
    }  
  
    @Override  
    public void onAnimationRepeat(Animation animation) {  
          
    }  
  
    @Override  
    public void onAnimationStart(Animation animation) {  
        activity.footerMenu.setVisibility(View.VISIBLE);  
    }  
  
}
