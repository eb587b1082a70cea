/*
 * Forwards Wi-Fi enable events to the owner. When a WIFI_STATE_CHANGED broadcast reports the
 * enabled state, it calls operationByType with the operation type set through setCallback and the
 * name fixed at construction. Other states are ignored, so the operation runs once per enable
 * event.
 */
package com.p2p.microtransmit.wifihot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import com.p2p.microtransmit.util.Logger;

public class WifiStateBroadCast extends BroadcastReceiver {
    private String name;//wifi名字
    private WifiOperationType operationType;
    private WifiHotCallback owner;

    public WifiStateBroadCast( WifiHotCallback owner, String name ) {
        this.owner = owner;
        this.name = name;
    }

    public void setCallback( WifiOperationType operationType ) {
        this.operationType = operationType;
    }

    @Override
    public void onReceive( Context context, Intent intent ) {

        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // A missing extra defaults to 0, which is not the enabled state, so such broadcasts
            // are ignored.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);

            Logger.debug("WIFI状态", "wifiState" + wifiState);

            switch (wifiState) {
                case WifiManager.WIFI_STATE_ENABLED:
                    // Until setCallback supplies a non-null operation type, enabled events are dropped.
                    if (operationType != null) {
                        owner.operationByType(operationType,name);
                    }
                    break;
            }
        }
    }
}
