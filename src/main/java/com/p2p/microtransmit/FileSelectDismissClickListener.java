package com.p2p.microtransmit;

import android.content.DialogInterface;

class FileSelectDismissClickListener implements DialogInterface.OnClickListener {

	final FileSelectActivity fileSelectActivity;

	FileSelectDismissClickListener(FileSelectActivity fileselectactivity) {
		fileSelectActivity = fileselectactivity;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		// Dismisses the activity's stored dialog, not the clicked one. If no dialog is stored,
		// nothing happens.
		if (fileSelectActivity.dialog != null) {
			fileSelectActivity.dialog.dismiss();
		}
	}
}
