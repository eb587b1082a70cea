/*
 * Click listener for the second sender slot that toggles it. Deselecting it disconnects the
 * session and hides the footer. Selecting it clears any other selected slot, with a disconnect for
 * each, marks slot 1 and connects to that sender's hotspot.
 */
package com.p2p.microtransmit;

import android.view.View;

import com.p2p.flytransmit.R;
import com.p2p.microtransmit.constant.AppConstants;

class SelectReceiverTwoListener implements android.view.View.OnClickListener {

	final ReceiverSelectActivity activity;
	SelectReceiverTwoListener(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The ssid is built from slot 1's name before the branch, so it is updated even when the
		// slot is being deselected.
		activity.ssid = AppConstants.WIFI_NAME_PREFIX + activity.senderNames[1].getText().toString();
		if (activity.selected[1]) {
			activity.selected[1] = false;
			activity.selectTags[1].setImageResource(R.drawable.sender_user_normal);
			activity.sessionClient.disconnect();
			activity.hideFootLayout();
		} else {
			// Each other slot that was selected is reset and disconnects the session, so this
			// handler leaves only slot 1 selected.
			if (activity.selected[0]) {
				activity.selected[0] = false;
				activity.selectTags[0].setImageResource(R.drawable.sender_user_normal);
				activity.sessionClient.disconnect();
			}
			if (activity.selected[2]) {
				activity.selected[2] = false;
				activity.selectTags[2].setImageResource(R.drawable.sender_user_normal);
				activity.sessionClient.disconnect();				
			}
			if (activity.selected[3]) {
				activity.selected[3] = false;
				activity.selectTags[3].setImageResource(R.drawable.sender_user_normal);
				activity.sessionClient.disconnect();				
			}
			activity.selected[1] = true;
			activity.selectTags[1].setImageResource(R.drawable.sender_user_select);

			// The connection uses the scan results already stored in the activity; no new scan is
			// started here.
			activity.wifiHotManager.connectToHotspot(activity.ssid, activity.scanResults, AppConstants.KEY_SEED);			
		}
	}
}
