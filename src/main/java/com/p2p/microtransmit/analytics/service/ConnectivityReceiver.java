/*
 * Handles connectivity-change broadcasts for AnalyticsService. When an active network is
 * available, it reads the "regsuccess" flag from the service's preferences: 0 sends app info
 * through the reporter, and any other value uploads the stored analytics data. With no usable
 * network it only logs. It relies on the service's prefs and reporter, which onCreate sets before
 * registering this receiver, and it caches the ConnectivityManager on the service.
 */
package com.p2p.microtransmit.analytics.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.p2p.microtransmit.util.Logger;

/**
 * 监听网络变化的广播接收器
 */
class ConnectivityReceiver extends BroadcastReceiver {
	
	final AnalyticsService service;

	ConnectivityReceiver(AnalyticsService service) {
		super();
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
			Logger.info(AnalyticsService.TAG, "网络状态已经改变");
			service.connectivityManager = (ConnectivityManager) service
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = service.connectivityManager
					.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				String name = info.getTypeName();
				Logger.info(AnalyticsService.TAG, "当前网络名称：" + name);
				int registered = service.prefs.getInt("regsuccess", 0);
				Logger.debug(AnalyticsService.TAG, "regsuccess = " + registered);
				if (registered == 0)
					service.reporter.reportAppInfo();
				else
					service.reporter.uploadAnalyticsData();

			} else {
				Logger.info(AnalyticsService.TAG, "没有可用网络");
			}
		}
	}
}
