/*
 * Shows the footer that matches the page currently in ReceiverSelectActivity's view flipper. Page
 * 0 maps to findSenderFootLayout and page 1 to sendReceiveFootLayout. The same choice is made when
 * the animation starts and when it ends.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the footer of whichever flipper child is shown (0 or 1); the mirror of
 * HideChildViewAnimationListener.
 */
class ShowFootAnimationListener implements Animation.AnimationListener {
	
	final ReceiverSelectActivity activity;
	ShowFootAnimationListener(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// The displayed child is read at each callback, so a page flip during the animation
		// changes which footer the end callback shows.
		if (activity.viewFlipper.getDisplayedChild() == 0) {
			activity.findSenderFootLayout.setVisibility(View.VISIBLE);
		} else if (activity.viewFlipper.getDisplayedChild() == 1) {
			activity.sendReceiveFootLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {	 
		// Repeated at the end so the chosen footer is visible once the animation stops.
		if (activity.viewFlipper.getDisplayedChild() == 0) {
			activity.findSenderFootLayout.setVisibility(View.VISIBLE);
		} else if (activity.viewFlipper.getDisplayedChild() == 1) {
			activity.sendReceiveFootLayout.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {	 
	}
}
