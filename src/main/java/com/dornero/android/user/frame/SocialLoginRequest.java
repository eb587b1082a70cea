/*
 * Starts the request for one player's open id and session id. It sends a POST to
 * account/openid_sessionid with the player id and, when non-empty, the extra info. The reply is
 * parsed as SocialLoginId and delivered to the given callback.
 */
package com.dornero.android.user.frame;

import android.text.TextUtils;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.dornero.android.user.frame.bean.SocialLoginId;

import java.util.HashMap;
import java.util.Map;

public final class SocialLoginRequest {

	public static void requestOpenIdSession(String playerId, String extraInfo,
			RequestCallback callback) {
		Map parameters = new HashMap();
		parameters.put("player_id", playerId);
		if (!TextUtils.isEmpty(extraInfo)) {
			parameters.put("extraInfo", extraInfo);
		}
		RequestHelper.request("POST", "account/openid_sessionid",
				parameters, 4353,
				SocialLoginId.class, callback);
	}

}
