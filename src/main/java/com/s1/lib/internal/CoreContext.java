/*
 * Process-wide holder, created eagerly, of what Skynet.initialize passes in: the activity, its
 * application context, and the app key and secret. init must run before the getters are used, and
 * getConfig depends on the application context it stores. exit finishes that activity and then
 * ends the current process.
 */
package com.s1.lib.internal;

import android.app.Activity;
import android.content.Context;
import android.os.Process;

/**
 * What Skynet.initialize was given: the app key and secret and the activity the SDK shows its
 * dialogs on; and the settings of skynet_config.txt.
 */
public final class CoreContext {
	private static final CoreContext instance = new CoreContext();
	private Activity currentActivity;
	private Context applicationContext;
	private String appKey;
	private String appSecret;

	public static CoreContext getInstance() {
		return instance;
	}

	public void init(Activity activity, String key, String secret) {
		this.currentActivity = activity;
		// The application context is kept separately so config lookups do not depend on the
		// activity staying alive.
		this.applicationContext = activity.getApplicationContext();
		this.appKey = key;
		this.appSecret = secret;
	}

	public Activity getCurrentActivity() {
		return currentActivity;
	}

	public Context getApplicationContext() {
		return applicationContext;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getAppSecret() {
		return appSecret;
	}

	/**
	 * A key of skynet_config.txt; "" when it is not set.
	 */
	public String getConfig(String key) {
		return ResourceLoader.getInstance(applicationContext).getValue(key);
	}

	public String getChannelId() {
		return getConfig("channel_id");
	}

	/**
	 * Closes the SDK's activity and ends the process.
	 */
	public void exit(long code) {
		if (currentActivity != null) {
			currentActivity.finish();
		}
		// Ends this process right after asking the activity to finish.
		Process.killProcess(Process.myPid());
	}
}
