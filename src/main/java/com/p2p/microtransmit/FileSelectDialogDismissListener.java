/*
 * On dialog dismissal, finishes FileSelectActivity only if this listener was built with the
 * all_receiver_leave_tip string id. Any other action id leaves the activity open.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

import com.p2p.flytransmit.R;

class FileSelectDialogDismissListener implements
		DialogInterface.OnDismissListener {

	final FileSelectActivity fileSelectActivity;

	private final int actionId;

	FileSelectDialogDismissListener(FileSelectActivity fileSelectActivity,
			int actionid) {
		this.fileSelectActivity = fileSelectActivity;
		actionId = actionid;
	}

	public void onDismiss(DialogInterface dialog) {
		if (actionId == R.string.all_receiver_leave_tip) {
			fileSelectActivity.finish();
		}

	}

}
