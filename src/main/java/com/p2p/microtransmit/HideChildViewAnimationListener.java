/*
 * Animation listener that hides the footer of the page the view flipper is showing. Child 0 hides
 * the find-sender footer and child 1 the send/receive footer; any other child hides nothing.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.view.animation.Animation;

class HideChildViewAnimationListener implements Animation.AnimationListener {
	
	final ReceiverSelectActivity activity;
	HideChildViewAnimationListener(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		if (activity.viewFlipper.getDisplayedChild() == 0) {
			activity.findSenderFootLayout.setVisibility(View.GONE);
		} else if (activity.viewFlipper.getDisplayedChild() == 1) {
			activity.sendReceiveFootLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The same check runs again at the end, so the footer of whichever child is displayed then is
	 * also hidden.
	 */
	@Override
	public void onAnimationEnd(Animation animation) {	 
		if(activity.viewFlipper.getDisplayedChild() == 0){
			activity.findSenderFootLayout.setVisibility(View.GONE);
		}else if(activity.viewFlipper.getDisplayedChild() == 1){
			activity.sendReceiveFootLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {	 
	}
}
