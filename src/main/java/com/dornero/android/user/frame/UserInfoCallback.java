/*
 * Answers a user info request. Success reports the nickname keyed by info.playerId, then loads the
 * avatar. Failure reports a null nickname and a null avatar for the uid given at construction, so
 * both callbacks still fire.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class UserInfoCallback implements RequestCallback {

	UserInfoCallback(long uid) {
		this.uid = uid;
	}

	@Override
	public final void onFailure(ServerError error) {
		P2pUserNative.onUserInfo(1, uid, null);
		P2pUserNative.onUserAvatarGot(1, uid, null);
	}

	@Override
	public final void onSuccess(Object obj) {
		P2pUserNative.Consiseinfo info = (P2pUserNative.Consiseinfo)obj;
        P2pUserNative.onUserInfo(1, info.playerId, info.nickname);
        P2pUserNative.avatarLoader.loadAvatar(info.avatarUrl, new UserInfoAvatarCallback(this, info));
	}
	
	final long uid;
}
