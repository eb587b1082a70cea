/*
 * Application object kept in a static field so code without a context can reach it. It keeps a
 * list of open activities that callers add and remove themselves. exit finishes every activity in
 * that list and stops AnalyticsService. onCreate installs the crash handler before any activity
 * runs.
 */
package com.p2p.microtransmit;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.p2p.microtransmit.analytics.service.AnalyticsService;
import com.p2p.microtransmit.util.CrashHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用:记录打开的界面,退出时全部关闭;安装崩溃处理
 */
public class MTApplication extends Application {

	/**
	 * Set in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MTApplication instance;

	private final List<Activity> activities = new ArrayList<Activity>();

	public static MTApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		CrashHandler.getInstance().init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**关闭所有界面,停止统计服务*/
	public void exit() {
		// The loop runs over a copy, so an activity removing itself from the list while finishing
		// does not break the iteration.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		// Clearing afterwards also drops entries that a finishing activity did not remove itself.
		activities.clear();
		stopService(new Intent(this, AnalyticsService.class));
	}
}
