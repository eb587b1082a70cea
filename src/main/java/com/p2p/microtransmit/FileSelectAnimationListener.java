/*
 * Shows FileSelectActivity's footer layout when the attached animation starts and sets it to GONE
 * when the animation ends, so the footer is visible only while the animation plays. Repeats change
 * nothing.
 */
package com.p2p.microtransmit;

import android.view.View;
import android.view.animation.Animation;

class FileSelectAnimationListener implements Animation.AnimationListener {

	final FileSelectActivity fileSelectActivity;

	FileSelectAnimationListener(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fileSelectActivity.footLayout.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
		fileSelectActivity.footLayout.setVisibility(View.VISIBLE);
	}

}
