/*
 * SDK callback owned by the feedback screen itself. On user login it parses the user ID, saves it
 * with DeviceUtils, and logs the session in with that uid, the same steps as the receiver's
 * callback.
 */
package com.p2p.microtransmit;

import com.dornero.android.Skynet;
import com.dornero.android.SkynetUser;

import com.p2p.microtransmit.util.DeviceUtils;
import com.p2p.microtransmit.util.Logger;

class FeedBackSkynetCallback extends Skynet.SkynetInterface {
    final FeedBack feedBack;

    FeedBackSkynetCallback(FeedBack feedBack) {
        this.feedBack = feedBack;
    }

    @Override
    public void onSdkInitializeCompleted() {
    }

    @Override
    public void onUserLoggedIn(SkynetUser skynetUser) {
        Logger.info("FeedBack", "---------onUserLoggedIn----------");
        // A non-numeric userID throws NumberFormatException before anything is saved.
        long uid = Long.parseLong(skynetUser.userID);
        DeviceUtils.saveUid(this.feedBack.context, uid);
        this.feedBack.session.login(1, uid);
    }
}
