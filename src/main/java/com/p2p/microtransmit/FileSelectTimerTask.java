/*
 * Timer task that adds one second to FileSelectActivity.elapsedTime on the timer thread. It then
 * posts code 99 so FileSelectHandler redraws the time text on its own thread.
 */
package com.p2p.microtransmit;

import java.util.TimerTask;

class FileSelectTimerTask extends TimerTask {

	final FileSelectActivity fileSelectActivity;

	FileSelectTimerTask(FileSelectActivity fileSelectActivity) {
		super();
		this.fileSelectActivity = fileSelectActivity;
	}

	public void run() {
		fileSelectActivity.elapsedTime += 1000L;
		fileSelectActivity.handler
				.sendEmptyMessage(99);
	}

}
