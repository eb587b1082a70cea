/*
 * Dialog button listener that opens the receive history screen, dismisses the dialog and finishes
 * the receiver selection activity, so the history screen takes its place.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;
import android.content.Intent;

class OpenHistoryClickListener implements android.content.DialogInterface.OnClickListener {
	final ReceiverSelectActivity activity;
	OpenHistoryClickListener(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(activity, ReceiveHistoryActivity2.class);
		activity.startActivity(intent);
		dialog.dismiss();
		// The activity finishes after startActivity, so Back from history does not return to
		// receiver selection.
		activity.finish();
	}
}
