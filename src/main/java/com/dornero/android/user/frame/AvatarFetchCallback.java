/*
 * Handles the reply to a user info request for one uid. Failure reports a null avatar for that
 * uid. Success casts the result to Consiseinfo and starts an avatar load, whose
 * AvatarImageCallback reads prefs back through this object.
 */
package com.dornero.android.user.frame;

import android.util.Log;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

/**
 * Fetches brief user info, then loads the avatar from its avatar URL.
 */
final class AvatarFetchCallback implements RequestCallback {
	
	AvatarFetchCallback(UserPrefs prefs, long uid) {
		this.prefs = prefs;
		this.uid = uid;
	}

	@Override
	public final void onFailure(ServerError error) {
		P2pUserNative.onUserAvatarGot(0, uid, null);
	}

	@Override
	public final void onSuccess(Object obj) {
		P2pUserNative.Consiseinfo consiseInfo = (P2pUserNative.Consiseinfo)obj;
		if (DebugConfig.DEBUG) {
			Log.i("p2p", "after consiseinfo, avatar_url=" + consiseInfo.avatarUrl);
		}
        P2pUserNative.avatarLoader.loadAvatar(consiseInfo.avatarUrl, new AvatarImageCallback(this, consiseInfo));
	}
	
	final UserPrefs prefs;
	final long uid;
}
