/*
 * Dialog button handler that dismisses the dialog stored in FileSelectActivity.dialog, not the one
 * passed in. It does nothing when that field is null.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

class FileSelectDismissClickListener implements DialogInterface.OnClickListener {

	final FileSelectActivity fileSelectActivity;

	FileSelectDismissClickListener(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (fileSelectActivity.dialog != null) {
			fileSelectActivity.dialog.dismiss();
		}
	}
}
