/*
 * Timer task that posts message 2 to FeedBack's handler unless FeedBack has already set received,
 * which moves the follow-up onto the handler's thread.
 */
package com.p2p.microtransmit;

import android.os.Message;

import java.util.TimerTask;

class FeedBackTimerTask extends TimerTask {

	final FeedBack feedBack;

	FeedBackTimerTask(FeedBack feedback) {
		feedBack = feedback;
	}

	public void run() {
		if (!feedBack.received) {
			Message msg = new Message();
			msg.what = 2;
			feedBack.handler.sendMessage(msg);
		}

	}
}
