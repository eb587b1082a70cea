/*
 * Click listener that records analytics event "900" and then finishes the receiver selection
 * activity.
 */
package com.p2p.microtransmit;

import android.view.View;

class ExitClickListener implements android.view.View.OnClickListener {
	final ReceiverSelectActivity activity;
	ExitClickListener(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.analytics.recordEvent("900");
		activity.finish();
	}
}
