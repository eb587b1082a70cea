package com.p2p.microtransmit;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetUser;

import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;

class FeedBackLoginCallback extends Skynet.SkynetInterface {
    final FeedBackNetworkReceiver receiver;

    FeedBackLoginCallback(FeedBackNetworkReceiver feedBackNetworkReceiver) {
        this.receiver = feedBackNetworkReceiver;
    }

    @Override
    public void onSdkInitializeCompleted() {
    }

    @Override
    public void onUserLoggedIn(SkynetUser skynetUser) {
        Logger.info("FeedBack", "---------onUserLoggedIn----------");
        // userID must be numeric. Otherwise Long.valueOf throws NumberFormatException, and neither
        // the save nor the login happens.
        long longValue = Long.valueOf(skynetUser.userID).longValue();
        DeviceUtils.saveUid(this.receiver.feedBack.context, longValue);
        this.receiver.feedBack.session.login(1, longValue);
    }
}
