/*
 * Download button of a start-up dialog. It opens the config's download_url in a viewing app
 * through CoreContext's current activity, then exits the app through CoreContext.
 */
package com.dornero.android.impl;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.s1.lib.config.InitConfig;
import com.s1.lib.internal.CoreContext;

/**
 * Opens the genuine build's download page, then leaves the app.
 */
final class InitDownloadClickListener implements DialogInterface.OnClickListener {
	final InitConfig initConfig;
	final SkynetPlugin plugin;

	InitDownloadClickListener(InitConfig initConfig, SkynetPlugin plugin) {
		this.initConfig = initConfig;
		this.plugin = plugin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Activity activity = CoreContext.getInstance().getCurrentActivity();
		// With no current activity or an empty URL nothing is opened, but the exit below still
		// runs, so this button always ends the app.
		if (activity != null && !TextUtils.isEmpty(initConfig.download_url))
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(initConfig.download_url)));
		CoreContext.getInstance().exit(-1L);
	}
}
