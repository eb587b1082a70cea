/*
 * On each connectivity change that brings a usable network, reconnects the feedback session and
 * logs it in. A uid stored in preferences is reused directly. A stored 0, or no stored value,
 * initializes the SDK instead, and its login callback saves a new uid and logs in.
 */
package com.p2p.microtransmit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetSettings;

import com.p2p.microtransmit.util.Logger;

class FeedBackNetworkReceiver extends BroadcastReceiver {
    final FeedBack feedBack;

    FeedBackNetworkReceiver(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            Logger.debug("FeedBack", "network is changed");
            // The connectivity manager is fetched again on every broadcast and kept on the
            // feedback screen.
            this.feedBack.connectivityManager = (ConnectivityManager) this.feedBack.getSystemService("connectivity");
            NetworkInfo activeNetworkInfo = this.feedBack.connectivityManager.getActiveNetworkInfo();
            // When the network is lost or unavailable, the receiver only logs, and the session is
            // not touched.
            if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable()) {
                Logger.debug("FeedBack", "no network is available");
                return;
            }
            Logger.debug("FeedBack", "name = " + activeNetworkInfo.getTypeName());
            // connect runs before login on both the stored-uid path and the SDK path.
            this.feedBack.session.connect();
            // 0 is the default when no uid has been saved, so it stands for having no account yet.
            this.feedBack.uid = this.feedBack.firstInPrefs.getLong("uid", 0);
            if (this.feedBack.uid == 0) {
                // On this path the uid arrives later, through FeedBackLoginCallback.
                Skynet.initialize(this.feedBack.activity, new SkynetSettings("YOUR_SKYNET_APP_KEY", "YOUR_SKYNET_APP_SECRET"), new FeedBackLoginCallback(this), true);
            } else {
                this.feedBack.session.login(1, this.feedBack.uid);
            }
        }
    }
}
