/*
 * Receives the loaded avatar bytes and passes them on keyed by info.playerId, not by the uid the
 * fetch started with.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.s1.lib.config.DebugConfig;

final class AvatarImageCallback implements AvatarCallback {
	
	AvatarImageCallback(AvatarFetchCallback parent, P2pUserNative.Consiseinfo info) {
		this.parent = parent;
		this.info = info;
	}

	@Override
	public final void onLoaded(byte[] avatarData) {
		if (DebugConfig.DEBUG) {
			Log.i("p2p", "imageLoaded: " + (avatarData != null ? avatarData.length : 0));
		}
        P2pUserNative.onUserAvatarGot(0, info.playerId, avatarData);
        // Only a load that produced bytes records the URL, so a failed load leaves the last stored
        // avatar URL unchanged.
        if (avatarData != null) {
        	parent.prefs.saveLastUserAvatar(info.avatarUrl);
        }
	}
	
	final AvatarFetchCallback parent;
	final P2pUserNative.Consiseinfo info;
}
