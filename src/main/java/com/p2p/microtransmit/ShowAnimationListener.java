/*
 * Keeps FileSelectActivity's footLayout visible throughout a show animation. The footer is set
 * visible when the animation starts and again when it ends.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the footer as the show animation starts; the mirror of FileSelectAnimationListener.
 */
class ShowAnimationListener implements Animation.AnimationListener {

	/**
	 * The footLayout field of this activity is written directly from both callbacks.
	 */
	final FileSelectActivity fileSelectActivity;

	ShowAnimationListener(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Repeating the visible state at the end leaves the footer shown once the animation
		// finishes.
		fileSelectActivity.footLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fileSelectActivity.footLayout.setVisibility(View.VISIBLE);
	}

}
