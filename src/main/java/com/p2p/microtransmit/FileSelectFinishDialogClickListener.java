/*
 * Dialog button handler that chooses its action from the string id passed in.
 * all_receiver_leave_tip finishes the activity and dismisses FileSelectActivity.dialog.
 * dialog_sender_finish_string tears down and rebuilds the transfer engine, clears selections,
 * enables Wi-Fi if it is off, and opens MicroTransmitActivity before finishing. The which argument
 * is never read.
 */
package com.p2p.microtransmit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.p2p.flytransmit.R;

class FileSelectFinishDialogClickListener implements
		DialogInterface.OnClickListener {

	final FileSelectActivity fileSelectActivity;

	private final int actionId;

	FileSelectFinishDialogClickListener(FileSelectActivity fileSelectActivity,
			int actionid) {
		this.fileSelectActivity = fileSelectActivity;
		actionId = actionid;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (actionId == R.string.all_receiver_leave_tip) {
			fileSelectActivity.finish();
			fileSelectActivity.dialog.dismiss();
		} else if (actionId == R.string.dialog_sender_finish_string) {
			fileSelectActivity.transferEngine.stopEngine();
			fileSelectActivity.userFileAdapter.resetSelection();

			fileSelectActivity.unselectAll();

			fileSelectActivity.resetSelection(true);
			fileSelectActivity.transferEngine.initEngine();

			fileSelectActivity.wifiManager = (WifiManager) fileSelectActivity
					.getSystemService(Context.WIFI_SERVICE);
			if (!fileSelectActivity.wifiManager.isWifiEnabled()) {
				fileSelectActivity.wifiManager.setWifiEnabled(true);
			}

			Intent intent = new Intent(fileSelectActivity,
					MicroTransmitActivity.class);
			fileSelectActivity.startActivity(intent);
			fileSelectActivity.finish();
		}

	}

}
