/*
 * Dialog button handler that only dismisses the dialog it was clicked in; the held activity
 * reference is never used.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

class FileSelectDismissOnlyListener implements DialogInterface.OnClickListener {

	final FileSelectActivity fileSelectActivity;

	FileSelectDismissOnlyListener(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
