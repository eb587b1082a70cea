/*
 * Runnable that dismisses every login dialog tracked by the plugin. Unlike the progress-dialog
 * dismisser, it leaves them in the plugin's list.
 */
package com.dornero.android.user.frame;

import com.dornero.android.user.frame.login.LoginDialog;

import java.util.Iterator;

final class DialogDismissTask implements Runnable {

	final UserPlugin plugin;

	DialogDismissTask(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void run() {
		Iterator iterator = plugin.dialogs.iterator();
		while (iterator.hasNext()) {
			LoginDialog dialog = (LoginDialog) iterator.next();
			dialog.dismiss();
		}
	}

}
