/*
 * Forwards avatar bytes to P2pUserNative.onUserAvatarGot under the uid fixed at construction; null
 * data is passed through unchanged and logged as length 0 in debug builds.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.s1.lib.config.DebugConfig;

final class AvatarDirectCallback implements AvatarCallback {

	AvatarDirectCallback(long uid) {
		this.uid = uid;
	}

    @Override
    public final void onLoaded(byte[] avatarData) {
        if (DebugConfig.DEBUG) {
            Log.i("p2p", "imageLoaded: " + (avatarData != null ? avatarData.length : 0));
        }
        P2pUserNative.onUserAvatarGot(0, uid, avatarData);
    }
	
	final long uid;
}
