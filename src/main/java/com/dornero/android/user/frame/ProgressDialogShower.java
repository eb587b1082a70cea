/*
 * Runnable that shows a full-screen translucent dialog over the given activity, holding a centred
 * spinner on a dimmed backdrop, unless a recorded progress dialog is already showing. The new
 * dialog is added to the plugin's pending list whether or not it showed, so the dismisser can
 * clear it later.
 */
package com.dornero.android.user.frame;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.util.Iterator;

final class ProgressDialogShower implements Runnable {

	final UserPlugin plugin;
	final Activity activity;

	ProgressDialogShower(UserPlugin plugin, Activity activity) {
		this.plugin = plugin;
		this.activity = activity;
	}

	@Override
	public final void run() {
		Iterator iterator = plugin.pendingDialogs.iterator();
		while (iterator.hasNext()) {
			Dialog dialog = (Dialog) iterator.next();
			// One visible dialog is enough; recorded dialogs that are no longer showing do not
			// block a new one.
			if (dialog != null && dialog.isShowing()) {
				return;
			}
		}
		ProgressBar progress = new ProgressBar(activity);
		Dialog dialog = new Dialog(activity,
				android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		RelativeLayout layout = new RelativeLayout(activity);
		// The value is black with alpha 0x99, about 60% opaque.
		layout.setBackgroundColor(0x99000000);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT,
				android.widget.RelativeLayout.LayoutParams.WRAP_CONTENT);
		layout.setGravity(Gravity.CENTER);
		layout.addView(progress, params);
		dialog.setContentView(layout);
		try {
			// Android throws BadTokenException when the activity's window can no longer take a
			// dialog. It is swallowed here, and the dialog is still recorded below.
			dialog.show();
		} catch (WindowManager.BadTokenException ignored) {
		}
		plugin.pendingDialogs.add(dialog);
	}

}
