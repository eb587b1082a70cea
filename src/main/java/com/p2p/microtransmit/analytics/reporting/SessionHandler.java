/*
 * Receives StatisticsSession answers on the main thread and handles only successful registration.
 * A register message with a nonzero count calls AnalyticsManager.onRegistered, which saves the
 * flag and starts the upload. All other message types are ignored.
 */
package com.p2p.microtransmit.analytics.reporting;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 统计会话的应答:注册成功后记下注册状态,并上传以前的统计数据
 */
class SessionHandler extends Handler {

	final AnalyticsManager manager;

	SessionHandler(AnalyticsManager manager) {
		// Bound to the main looper, so native callbacks posted from any thread are handled on the
		// UI thread.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		// arg1 0 means nothing was registered, so no upload starts.
		if (msg.what == StatisticsSession.MSG_REGISTER && msg.arg1 != 0) {
			manager.onRegistered();
		}
	}
}
