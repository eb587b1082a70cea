/*
 * Animation listener that hides the history screen's footer menu; a repeat changes nothing.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.view.animation.Animation;

class HideAnimationListener2 implements Animation.AnimationListener{  
  
	final ReceiveHistoryActivity2 activity;
	HideAnimationListener2(ReceiveHistoryActivity2 activity)
	{
		this.activity = activity;
	}
	
    /**
     * The footer is set to GONE both when the animation starts and when it ends, so it is hidden
     * from the first frame and stays hidden afterwards.
     */
    @Override  
    public void onAnimationEnd(Animation animation) { 
    	activity.footerMenu.setVisibility(View.GONE); 
    }  
  
    @Override  
    public void onAnimationRepeat(Animation animation) {  
          
    }  
  
    @Override  
    public void onAnimationStart(Animation animation) {  
        activity.footerMenu.setVisibility(View.GONE);  
    }  
  
}
