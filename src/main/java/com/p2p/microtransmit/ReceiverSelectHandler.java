/*
 * Handler that routes messages to the receiver selection activity by their what code. Codes 1 to
 * 14 pass the message to the matching activity callback. The other cases update views and scan or
 * connect directly, and the handler thread runs all of them. Codes with no case are dropped.
 */
package com.p2p.microtransmit;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.p2p.microtransmit.constant.AppConstants;

class ReceiverSelectHandler extends Handler {
	
	final ReceiverSelectActivity activity;
	
	ReceiverSelectHandler(ReceiverSelectActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {	
		switch(msg.what)
		{
		case 1:
			activity.onUserJoined(msg);
			break;
		case 2:
			activity.onUserLeft(msg);
			break;
		case 3:
			activity.onFileSendFinished(msg);
			break;
		case 4:
			activity.onFileSend(msg);
			break;
		case 5:
			activity.onWifiConnected(msg);
			break;
		case 6:
			activity.onWifiDisconnected();
			break;
		case 7:
			activity.onFileReceived(msg);
			break;
		case 8:
			activity.onFileProgress(msg);
			break;
		case 9:
			activity.onFileError(msg);
			break;
		case 11:
			activity.onFileStopSend();
			break;
		case 12:
			activity.onReceiveFinished();
			break;
		case 13:
			activity.onIgnoredMessage(msg);
			break;
		case 14:
			activity.onCheckSpace(msg);
			break;
		// The counter is in milliseconds: 75000 shows "01:15". Minutes wrap at 60, so 3660000
		// shows "01:01".
		case 99:
			activity.timesText.setText(String.format("%02d:%02d", activity.elapsedSeconds / 60000 % 60,
					activity.elapsedSeconds / 1000 % 60));
			break;
		// The footer is shown only when it is GONE, so repeated messages do not replay
		// showFootLayout.
		case 100:
			if(activity.sendReceiveFootLayout.getVisibility() == View.GONE)
			{
				activity.showFootLayout();
			}
			break;
		// The scan starts and message 102 is queued 1000 ms later, so the connection uses
		// scanResults gathered during that second.
		case 101:
			activity.wifiHotManager.startScan();
			activity.handler.sendEmptyMessageDelayed(102, 1000);
			break;
		case 102:
			// The connection uses the ssid last set by a selection listener and the current
			// scanResults; the scan then stops.
			activity.wifiHotManager.connectToHotspot(activity.ssid, activity.scanResults, AppConstants.KEY_SEED);
			activity.wifiHotManager.stopScan();
			break;	
		case 103:
			// Redraws the file list after fileList has been changed.
			activity.fileAdapter.notifyDataSetChanged();
			break;	
		// These two codes start the second and third wave animations, one code for each wave
		// image.
		case 546:
			activity.waveImage2.startAnimation(activity.waveAnimation2);
			break;
		case 819:
			activity.waveImage3.startAnimation(activity.waveAnimation3);
			break;
		}
	}

}
