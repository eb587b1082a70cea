/*
 * A started background service that turns on analytics reporting only for a known user. onCreate
 * reads "uid" from the FIRSTIN preferences and stops itself when none is stored. Otherwise it
 * reports session time through the shared AnalyticsManager and registers a ConnectivityReceiver,
 * which uses this service's prefs and reporter. onDestroy flushes the reporter and unregisters the
 * receiver under the same uid test, so teardown pairs with setup.
 */
package com.p2p.microtransmit.analytics.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.p2p.microtransmit.analytics.reporting.AnalyticsManager;
import com.p2p.microtransmit.util.Logger;

/**
 * 统计服务
 */
public class AnalyticsService extends Service {
	static final String TAG = AnalyticsService.class.getSimpleName();

	private long uid;
	AnalyticsManager reporter;
	ConnectivityManager connectivityManager;
	SharedPreferences prefs;
	private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(
			this);

	@Override
	public IBinder onBind(Intent i) {
		// Returning null means clients cannot bind; the service runs only when started.
		return null;

	}

	@Override
	public void onCreate() {
		super.onCreate();

		Logger.info(TAG, "onCreate");
		prefs = getSharedPreferences("FIRSTIN", MODE_PRIVATE);
		uid = prefs.getLong("uid", 0);
		if (uid == 0)
			this.stopSelf();
		else {
			reporter = AnalyticsManager.getInstance(this);
			reporter.reportSessionTime(uid);
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			registerReceiver(connectivityReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.info(TAG, "onDestroy");
		if (uid != 0) {
			reporter.flushSender();
			unregisterReceiver(connectivityReceiver);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.info(TAG, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}
}
