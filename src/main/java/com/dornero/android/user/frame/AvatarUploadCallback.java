/*
 * Reduces the upload reply to one boolean for onAvatarUploadCompleted: true on success, false on
 * failure, ignoring the response object.
 */
package com.dornero.android.user.frame;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;

final class AvatarUploadCallback implements RequestCallback {

	@Override
	public final void onFailure(ServerError error) {
		P2pUserNative.onAvatarUploadCompleted(false);
	}

	@Override
	public final void onSuccess(Object obj) {
		P2pUserNative.onAvatarUploadCompleted(true);
	}

}
