/*
 * Dialog button listener that dismisses the dialog whose button was pressed, whichever button it
 * was; the activity is only kept as a reference.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

class CancelDialogListener implements android.content.DialogInterface.OnClickListener {
	final ReceiverSelectActivity activity;
	CancelDialogListener(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
