/*
 * Timer task that adds 1000 to the activity's elapsed counter on each run and sends message 99, so
 * the activity's handler redraws the time on the UI thread.
 */
package com.p2p.microtransmit;

import java.util.TimerTask;

class ElapsedTimeTask extends TimerTask {
	
	final ReceiverSelectActivity activity;
	
	ElapsedTimeTask(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run() {
		// The counter is used as milliseconds: the handler divides it by 60000 and by 1000 to
		// format it.
		activity.elapsedSeconds += 1000;
		activity.handler.sendEmptyMessage(99);
	}
}
