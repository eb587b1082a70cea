/*
 * Confirm button of a start-up dialog. A click only dismisses the dialog, and the app carries on.
 */
package com.dornero.android.impl;

import android.content.DialogInterface;

final class InitConfirmClickListener implements DialogInterface.OnClickListener {
	final SkynetPlugin plugin;

	InitConfirmClickListener(SkynetPlugin plugin) {
		this.plugin = plugin;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
