/*
 * Click listener for a button inside an AlertDialog that dismisses the dialog and then finishes
 * the receiver selection activity.
 */
package com.p2p.microtransmit;

import android.app.AlertDialog;
import android.view.View;

class DialogExitClickListener implements android.view.View.OnClickListener {
	private final AlertDialog dialog;
	final ReceiverSelectActivity activity;
	DialogExitClickListener(ReceiverSelectActivity activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the activity finishes, so it is not left showing over a
		// closing window.
		dialog.dismiss();
		activity.finish();
	}
}
