/*
 * Passes the loaded avatar bytes, or null, to onUserAvatarGot keyed by info.playerId, with the
 * same first argument 1 that UserInfoCallback uses.
 */
package com.dornero.android.user.frame;

final class UserInfoAvatarCallback implements AvatarCallback {

	UserInfoAvatarCallback(UserInfoCallback parent, P2pUserNative.Consiseinfo info) {
		this.parent = parent;
		this.info = info;
	}

	@Override
    public final void onLoaded(byte[] avatarData) {
    	P2pUserNative.onUserAvatarGot(1, info.playerId, avatarData);
    }
	
	final UserInfoCallback parent;
	final P2pUserNative.Consiseinfo info;
}
