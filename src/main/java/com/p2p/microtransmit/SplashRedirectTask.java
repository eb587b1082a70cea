/*
 * Runnable for the splash screen that starts the welcome screen when isFirstIn is set and the main
 * transmit screen otherwise, then finishes the splash activity.
 */
package com.p2p.microtransmit;

import android.content.Intent;

class SplashRedirectTask implements Runnable {
	final SplashActivity activity;
	SplashRedirectTask(SplashActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFirstIn) {
			Intent intent = new Intent(activity, MicroTransmitActivity.class);
			activity.startActivity(intent);
		} else {
			Intent intent = new Intent(activity, WelComeActivity.class);
			activity.startActivity(intent);
		}
		// Finishing after the start takes the splash out of the back stack, so Back does not
		// return to it.
		activity.finish();
	}
}
