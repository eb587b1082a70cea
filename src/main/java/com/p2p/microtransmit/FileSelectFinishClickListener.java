/*
 * Dialog button handler whose action depends on the string id given at construction. For
 * all_receiver_leave_tip it finishes FileSelectActivity and dismisses the stored dialog. For
 * dialog_sender_finish_string it stops and rebuilds the transfer engine, clears all selection
 * state, turns Wi-Fi on if it is off and opens MicroTransmitActivity. Any other id does nothing.
 */
package com.p2p.microtransmit;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.p2p.flytransmit.R;

class FileSelectFinishClickListener implements DialogInterface.OnClickListener {

	final FileSelectActivity fileSelectActivity;

	private final int actionId;

	FileSelectFinishClickListener(FileSelectActivity fileSelectActivity,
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
			// The engine is stopped before the selections are reset, and initEngine is called only
			// after that.
			fileSelectActivity.transferEngine.stopEngine();
			fileSelectActivity.userFileAdapter.resetSelection();

			fileSelectActivity.unselectAll();

			fileSelectActivity.resetSelection(true);
			fileSelectActivity.transferEngine.initEngine();

			fileSelectActivity.wifiManager = (WifiManager) fileSelectActivity.getSystemService(Context.WIFI_SERVICE);
			// setWifiEnabled only asks the system to switch Wi-Fi on, and the change can complete
			// after MicroTransmitActivity has started.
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
