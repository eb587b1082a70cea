/*
 * Handles scan-complete broadcasts by asking WifiManager for the latest scan results and keeping
 * at most four whose SSID contains "MT_", one per BSSID. It hands that list to the
 * WifiHotCallback. A fresh list is built on each broadcast, so the callback receives the current
 * selection rather than an accumulation. If the scan results are null, the callback is not called
 * at all.
 */
package com.p2p.microtransmit.wifihot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.p2p.microtransmit.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 热点列表筛选
 */
public class WifiScanRsultBroadCast extends BroadcastReceiver {
    private WifiHotCallback listener;
    private List<ScanResult> scanResults;
    private WifiManager wifiManager;
    /**
     * Rebuilt per broadcast; an empty list is still delivered when nothing matches.
     */
    private List<ScanResult> wifiList;

    public WifiScanRsultBroadCast( WifiHotCallback listener ) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.debug("WifiScanRsultBroadCast", "into onReceive(Context context, Intent intent)");
        if (intent.getAction().equalsIgnoreCase(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            scanResults = wifiManager.getScanResults();


            if (scanResults != null) {
                //筛选名称含 MT_ 的热点，最多保留 4 个
                wifiList = new ArrayList<ScanResult>();
                for (int i = 0; i < scanResults.size(); i++) {
                    if (scanResults.get(i).SSID != null && scanResults.get(i).SSID.contains("MT_")
                            && wifiList.size() < 4 ) {
                        // Set when the BSSID is already present, so the result is merged in place
                        // instead of appended.
                        boolean flag = false;

                        for (int j = 0; j < wifiList.size(); j++) {
                            // A result whose BSSID is already in the list is not added again; it
                            // replaces that entry only if its timestamp is earlier.
                            if (scanResults.get(i).BSSID.equalsIgnoreCase(wifiList.get(j).BSSID)) {
                                flag = true;
                                if (scanResults.get(i).timestamp < wifiList.get(j).timestamp) {
                                    wifiList.set(j, scanResults.get(i));
                                }
                            }
                        }
                        if (!flag) {
                            wifiList.add(scanResults.get(i));
                        }

                    } else if (scanResults.get(i).SSID != null && scanResults.get(i).SSID.contains("MT_")
                            && wifiList.size() == 4) {
                        // Once four entries are held, the next matching result may still replace
                        // an entry sharing its BSSID, and then the loop stops, so later results
                        // are never examined. Example: with entries for four BSSIDs held, a fifth
                        // MT_ result with a new BSSID ends the scan and leaves the list unchanged.
                        for (int k = 0; k < wifiList.size(); k++) {
                            if (scanResults.get(i).BSSID.equalsIgnoreCase(wifiList.get(k).BSSID)) {
                                if (scanResults.get(i).timestamp < wifiList.get(k).timestamp) {
                                    wifiList.set(k, scanResults.get(i));
                                }
                            }
                        }
                        break;
                    }
                }
                listener.onScanResult(wifiList);
                Logger.info("weichuan", "wifiList  size " + wifiList.size());
            }
        }

    }
}
