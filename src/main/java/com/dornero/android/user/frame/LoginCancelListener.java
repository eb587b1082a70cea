/*
 * When a login dialog is cancelled, dismisses every tracked login dialog, then reports a CANCEL
 * result to the plugin's login callback if one is set. The dialog list itself is left as it is.
 */
package com.dornero.android.user.frame;

import android.content.DialogInterface;

import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResult.Status;
import com.dornero.android.user.frame.login.LoginDialog;

import java.util.Iterator;

final class LoginCancelListener implements DialogInterface.OnCancelListener {

	final UserPlugin plugin;

	LoginCancelListener(UserPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public final void onCancel(DialogInterface dialogInterface) {
		Iterator iterator = plugin.dialogs.iterator();
		while (iterator.hasNext()) {
			LoginDialog dialog = (LoginDialog) iterator.next();
			dialog.dismiss();
		}
		// The dismissals come first, so the caller hears of the cancel only after the dialogs are
		// told to close.
		if (plugin.loginCallback != null) {
			PluginResult result = new PluginResult(Status.CANCEL);
			plugin.loginCallback.onHandlePluginResult(result);
		}
	}

}
