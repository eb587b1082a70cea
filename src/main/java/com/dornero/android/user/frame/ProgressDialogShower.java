package com.dornero.android.user.frame;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Iterator;

/**
 * Shows a full-screen progress dialog unless a tracked one is already showing; it builds views, so
 * it must run on the main thread.
 */
final class ProgressDialogShower implements Runnable {

	final UserPlugin plugin;
	final Activity activity;

	ProgressDialogShower(UserPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public final void run() {
		Iterator iterator = plugin.pendingListeners.iterator();
		while (iterator.hasNext()) {
			Dialog dialog = (Dialog) iterator.next();
			// Dialogs that are no longer showing stay in the list and do not block a new one.
			if (dialog != null && dialog.isShowing()) {
				return;
			}
		}
		ProgressBar progress = new ProgressBar(activity);
		Dialog mDialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		RelativeLayout mRelativeLayout = new RelativeLayout(activity);
		// 0x99 alpha is 153/255, about 60% opaque black.
		mRelativeLayout.setBackgroundColor(0x99000000);
		RelativeLayout.LayoutParams mRelativeParams = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		// 17 is Gravity.CENTER.
		mRelativeLayout.setGravity(17);
		mRelativeLayout.addView(progress, mRelativeParams);
		mDialog.setContentView(mRelativeLayout);
		try {
			mDialog.show();
		} catch (WindowManager.BadTokenException ignored) {
		}
		// Added even when show() failed, so the dismisser still clears it.
		plugin.pendingListeners.add(mDialog);
	}

}
