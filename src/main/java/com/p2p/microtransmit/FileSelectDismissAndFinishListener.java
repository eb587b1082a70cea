/*
 * Dialog button handler that dismisses the dialog it was clicked in and then finishes
 * FileSelectActivity, whichever button was pressed.
 */
package com.p2p.microtransmit;

import android.content.DialogInterface;

class FileSelectDismissAndFinishListener implements DialogInterface.OnClickListener {

	final FileSelectActivity fileSelectActivity;

	FileSelectDismissAndFinishListener(FileSelectActivity fileSelectActivity) {
		this.fileSelectActivity = fileSelectActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		fileSelectActivity.finish();
	}

}
