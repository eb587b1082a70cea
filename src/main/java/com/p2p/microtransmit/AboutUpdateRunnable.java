/*
 * Runnable that calls prepareUpdate on the about activity it holds whenever it is run or posted.
 */
package com.p2p.microtransmit;

class AboutUpdateRunnable implements Runnable {
	final AboutMicroTransmitActivity activity;

	AboutUpdateRunnable(
			AboutMicroTransmitActivity aboutMicroTransmitActivity) {
		activity = aboutMicroTransmitActivity;
	}

	@Override
	public void run() {
		activity.prepareUpdate();
	}
}
