/*
 * Registers a new account with a POST to account/register, sending nickname, password, channel id,
 * device identifier and an optional type. The request uses sign flags 4352 and an OAuth
 * Authorization header. The parsed reply is posted back through the plugin, a ServerError as an
 * error notifier and anything else as a success notifier, both only when a callback is set.
 */
package com.dornero.android.user.frame;

import android.text.TextUtils;

import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.OAuthHelper;
import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.CoreContext;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.SystemInfo;
import com.dornero.android.user.frame.bean.RegisterInfo;

import java.util.HashMap;
import java.util.Map;

final class RegisterTask implements Runnable {

	final UserPlugin plugin;
	final String type;
	final String nickname;
	final String password;
	final RequestCallback callback;

	RegisterTask(UserPlugin plugin, String type, String nickname,
			String password, RequestCallback callback) {
		this.plugin = plugin;
		this.type = type;
		this.nickname = nickname;
		this.password = password;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Map parameters = new HashMap();
		// An empty or null type is left out of the request rather than sent blank.
		if (!TextUtils.isEmpty(type)) {
			parameters.put("type", type);
		}
		parameters.put("nickname", nickname);
		parameters.put("password", password);
		parameters.put("channel_id", CoreContext.getInstance().getChannelId());
		parameters.put("device_identifier", SystemInfo
				.getDeviceIdentifier(plugin.getApplicationContext()));
		String url = RequestHelper.Builder.buildUrl("account/register",
				4352);
		RequestHelper.Builder request = new RequestHelper.Builder();
		request.setMethod("POST");
		request.setUrl(url);
		request.setSignFlags(4352);
		request.setParams(parameters);
		// The header is built from the same method and finished URL that the request uses.
		request.addHeader("Authorization", OAuthHelper.buildAuthorizationHeader("POST", url));
		HttpResponse response = request.build().execute();
		ResponseParser jsonResponse = new ResponseParser(response);
		Object message = jsonResponse.parse(RegisterInfo.class);
		// Anything other than a ServerError, null included, is posted as a success.
		if (message instanceof ServerError) {
			if (callback != null) {
				plugin.post(new RegisterErrorNotifier(this,
						message));
			}
		} else {
			if (callback != null) {
				plugin.post(new RegisterSuccessNotifier(this,
						message));
			}
		}
	}

}
