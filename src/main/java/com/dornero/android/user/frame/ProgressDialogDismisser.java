/*
 * Runnable that dismisses every progress dialog the plugin has recorded, then empties the list so
 * the next show request can create a fresh dialog.
 */
package com.dornero.android.user.frame;

import android.app.Dialog;

import java.util.Iterator;

final class ProgressDialogDismisser implements Runnable {

	final UserPlugin plugin;

	ProgressDialogDismisser(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		Iterator iterator = plugin.pendingDialogs.iterator();
		while (iterator.hasNext()) {
			Dialog dialog = (Dialog) iterator.next();
			dialog.dismiss();
		}
		plugin.pendingDialogs.clear();
	}

}
