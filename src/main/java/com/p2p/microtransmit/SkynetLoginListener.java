/*
 * Reacts to the Skynet SDK: initialization completion is ignored. On login, the user's ID is
 * turned into a long and stored through DeviceUtils.saveUid, then the app's analytics service is
 * started by action.
 */
package com.p2p.microtransmit;

import android.content.Intent;

import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;
import com.dornero.android.Skynet;
import com.dornero.android.SkynetUser;

/**
 * Listener for Skynet login and initialization event.
 */
class SkynetLoginListener extends Skynet.SkynetInterface {
    private final MicroTransmitActivity activity;

    SkynetLoginListener(MicroTransmitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSdkInitializeCompleted() {
    }

    @Override
    public void onUserLoggedIn(SkynetUser user) {
        Logger.debug("MicroTransmitActivity", "---------onUserLoggedIn----------");
        long uid = Long.valueOf(user.userID);
        Logger.debug("MicroTransmitActivity", "uid = " + uid);
        DeviceUtils.saveUid(activity.context, uid);
        // setPackage limits the action to this app's own package, as Android requires for service
        // intents from Lollipop on.
        activity.startService(new Intent("com.p2p.flytransmit.START_ANALYTICS_SERVICE").setPackage(activity.getPackageName()));
    }
}
