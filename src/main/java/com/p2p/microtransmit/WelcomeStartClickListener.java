/*
 * Click listener on the welcome screen that starts the main transmit screen and finishes the
 * welcome activity, so Back does not return to it.
 */
package com.p2p.microtransmit;

import android.content.Intent;
import android.view.View;

class WelcomeStartClickListener implements android.view.View.OnClickListener {
	final WelComeActivity activity;
	WelcomeStartClickListener(WelComeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(activity.context, MicroTransmitActivity.class);
		activity.startActivity(intent);
		activity.finish();

	}
}
