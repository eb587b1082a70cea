/*
 * SDK callback used by the network receiver. When a user logs in, it parses the user ID as a long,
 * saves it as the uid, and logs the feedback session in with it.
 */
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
        // userID must be a decimal number. Anything else throws NumberFormatException here, before
        // the uid is saved.
        long uid = Long.parseLong(skynetUser.userID);
        DeviceUtils.saveUid(this.receiver.feedBack.context, uid);
        this.receiver.feedBack.session.login(1, uid);
    }
}
