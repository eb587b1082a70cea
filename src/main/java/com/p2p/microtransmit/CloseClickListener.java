/*
 * View click listener that finishes the receiver selection activity it was built with, which
 * closes that screen.
 */
package com.p2p.microtransmit;

import android.view.View;

class CloseClickListener implements android.view.View.OnClickListener {
	final ReceiverSelectActivity activity;
	CloseClickListener(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
