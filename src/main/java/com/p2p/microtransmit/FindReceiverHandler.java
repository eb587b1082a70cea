/*
 * Routes messages posted to FindReceiverActivity by their what code. Codes 1 to 9 go to the
 * activity's per-kind handlers or its idle callback. 111 turns the Wi-Fi hotspot on, and 546 and
 * 819 start the second and third wave animations. Any other code is ignored.
 */
package com.p2p.microtransmit;

import android.os.Handler;
import android.os.Message;

import com.p2p.microtransmit.constant.AppConstants;

/**
 * Handler for FindReceiverActivity messages.
 */
class FindReceiverHandler extends Handler {
    private final FindReceiverActivity activity;

    FindReceiverHandler(FindReceiverActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                activity.handleUserJoin(msg);
                break;

            case 2:
                activity.handleUserLeave(msg);
                break;

            case 3:
                activity.handleAckMessage(msg);
                break;

            case 4:
                activity.handleTransferMessage(msg);
                break;

            case 5:
                activity.handleEmptyMessage(msg);
                break;

            case 6:
                activity.onIdle();
                break;

            case 111:
                // The hotspot is started only when it is not already enabled, named
                // WIFI_NAME_PREFIX followed by the activity's nickname, so repeated 111 messages
                // do not restart it.
                if (!activity.hotspotManager.isWifiApEnabled(activity)) {
                    activity.hotspotManager.startWifiAp(
                            AppConstants.WIFI_NAME_PREFIX + activity.nickname);
                }
                break;

            case 546:
                activity.wave2.startAnimation(activity.waveAnimation2);
                break;

            case 819:
                activity.wave3.startAnimation(activity.waveAnimation3);
                break;

            case 7:
                activity.handleSendMessage(msg);
                break;

            case 8:
                activity.handleRequestMessage(msg);
                break;

            case 9:
                activity.handleStateMessage(msg);
                break;
        }
    }
}
