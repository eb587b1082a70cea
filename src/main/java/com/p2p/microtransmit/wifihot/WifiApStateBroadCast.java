/*
 * Listens for hotspot state broadcasts. The first time the hotspot reports the handled state while
 * no address is saved, it fetches the hotspot address from WifiApManager, saves it in private
 * preferences and posts message 2 to the supplied handler. Later events find the saved value and
 * do nothing further, so the handler is notified once per stored address.
 */
package com.p2p.microtransmit.wifihot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import com.p2p.microtransmit.util.Logger;

public class WifiApStateBroadCast extends BroadcastReceiver {

    private SharedPreferences preferences;
    private WifiApManager addressProvider;
    private Handler handler;
    private String apWifiAddress;

    public WifiApStateBroadCast(Context context, Handler handler) {
        // The preferences file keeps the cached address across receiver instances and app
        // restarts, so a new receiver does not fetch it again.
        preferences = context.getSharedPreferences("FIRSTIN", Context.MODE_PRIVATE);
        addressProvider = WifiApManager.getInstance(context);

        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.wifi.WIFI_AP_STATE_CHANGED")) {
            // A missing extra yields the default, which matches no case, so the event is ignored.
            int wifiApState = intent.getIntExtra("wifi_state", 10);
            Logger.debug("WifiApStateBroadCast", "wifiApState" + wifiApState);
            switch (wifiApState) {
                case 13:           //wifi热点已开启
                    Logger.debug("WifiApStateBroadCast", "wifiApState = " + wifiApState);
                    apWifiAddress = preferences.getString("apwifiadress", null);
                    Logger.info("WifiApStateBroadCast", "apwifiaddress = " + apWifiAddress);
                    if (apWifiAddress == null) {
                        apWifiAddress = addressProvider.getApWifiAddress();
                        SharedPreferences.Editor editor = preferences.edit();
                        editor.putString("apwifiadress", apWifiAddress);
                        // commit writes synchronously, so the address is stored before the handler
                        // is told.
                        editor.commit();
                        handler.sendEmptyMessage(2);

                        Logger.info("WifiApStateBroadCast", "apwifiaddress = " + apWifiAddress);
                    }
                    break;
            }
        }
    }
}
