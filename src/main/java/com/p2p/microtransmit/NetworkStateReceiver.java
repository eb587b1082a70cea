/*
 * Broadcast receiver for the about screen. It reads the networkInfo extra and, when a Wi-Fi state
 * change reaches CONNECTED, starts the activity's downloadTask through startThread. The
 * checkedOnce flag lives on the activity and is shared with this receiver.
 */
package com.p2p.microtransmit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.os.Parcelable;

import com.p2p.microtransmit.util.Logger;

/* Starts the download task once Wi-Fi gets connected. */
class NetworkStateReceiver extends BroadcastReceiver {
    final AboutMicroTransmitActivity activity;

    NetworkStateReceiver(AboutMicroTransmitActivity aboutMicroTransmitActivity) {
        this.activity = aboutMicroTransmitActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("jdoe", "NetworkStateBroadCast");
        // Broadcasts that lack the networkInfo extra are ignored.
        Parcelable parcelableExtra = intent.getParcelableExtra("networkInfo");
        if (parcelableExtra != null) {
            NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
            // Only Wi-Fi state changes count. On CONNECTED the version check runs
            // once per screen. All other states do nothing.
            if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
                switch (networkInfo.getState()) {
                    case CONNECTED:
                        // The flag is set before the task starts, so a second CONNECTED broadcast
                        // that arrives while the task runs cannot start another one.
                        if (!this.activity.checkedOnce) {
                            this.activity.checkedOnce = true;
                            AboutMicroTransmitActivity.startThread(this.activity, this.activity.downloadTask);
                        } else {
                            return;
                        }
                        return;
                    default:
                }
            }
        }
    }
}
