/*
 * Reacts to network state change broadcasts. When the state is CONNECTED, it reads the current
 * WifiInfo from WifiManager and reports success with it to the WifiHotCallback given at
 * construction. Every other state is only logged. Broadcasts with another action or without
 * network info are dropped before any system service is touched.
 */
package com.p2p.microtransmit.wifihot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.p2p.microtransmit.constant.AppConstants;
import com.p2p.microtransmit.util.Logger;

public class WifiConnectBroadCast extends BroadcastReceiver {

    /**
     * Receives onConnectResult and must be non-null, since it is called without a check on
     * CONNECTED.
     */
    private  WifiHotCallback listener;
    private WifiManager wifiManager;

    public WifiConnectBroadCast(WifiHotCallback listener ) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction()))
            return;
        Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
        if (parcelableExtra        == null)
            return;
        NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
        // Fetched on each broadcast from the receiving context, so the receiver needs no context
        // at construction.
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        String ssid = connectionInfo.getSSID();

        switch (networkInfo.getState()) {
            case CONNECTED:
                Logger.info("APActivity", "CONNECTED ----- SSID = " + ssid);
                 // The prefix test decides only whether an extra log line is written; the listener
                 // gets true and the same connection info in either branch.
                 if(ssid!=null && ssid.contains(AppConstants.WIFI_NAME_PREFIX)){
                     Logger.info("APActivity","-----contains------");
                     listener.onConnectResult(true,connectionInfo);
                }else {
                     listener.onConnectResult(true,connectionInfo);

                 }
                break;
            case CONNECTING:
                Logger.info("APActivity", "CONNECTING");
                break;
            case DISCONNECTED:
                Logger.info("APActivity", "DISCONNECTED");
                break;
            case DISCONNECTING:
                Logger.info("APActivity", "DISCONNECTING");
                break;

            case SUSPENDED:
                Logger.info("APActivity", "SUSPENDED");
                break;
            case UNKNOWN:
                Logger.info("APActivity", "UNKNOWN");
                break;
        }
    }
}
