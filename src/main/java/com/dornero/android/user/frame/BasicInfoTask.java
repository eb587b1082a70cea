/*
 * Fetches the signed-in account's basic info with a GET to account/basic_info, sending the game
 * version and a fixed SDK version, with a 15 second timeout and the retry policy above. The parsed
 * reply is either a server error, passed to the callback's onError, or an Account, which is cached
 * as JSON and then passed to onAccountLoaded. A null parse result only produces a log line in
 * debug builds.
 */
package com.dornero.android.user.frame;

import android.content.Context;
import android.util.Log;

import com.s1.data.json.JsonConverter;
import com.s1.lib.config.DebugConfig;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.internal.RequestHelper;
import com.s1.lib.internal.ResponseCache;
import com.s1.lib.internal.ResponseParser;
import com.s1.lib.internal.ServerError;
import com.s1.lib.util.SystemInfo;
import com.dornero.android.user.frame.bean.Account;

import java.util.HashMap;
import java.util.Map;

final class BasicInfoTask implements Runnable {

	final UserPlugin plugin;
	/**
	 * When true, the retry policy answers a 401 with a token refresh and reload instead of a
	 * retry; the reload after a refresh asks for false.
	 */
	final boolean autoRetry;
	final AccountCallback callback;

	BasicInfoTask(UserPlugin plugin, boolean autoRetry,
			AccountCallback callback) {
		this.plugin = plugin;
		this.autoRetry = autoRetry;
		this.callback = callback;
	}

	@Override
	public final void run() {
		Map parameters = new HashMap();
		Context context = plugin.getApplicationContext();
		parameters.put("game_version", SystemInfo.getGameVersion(context));
		parameters.put("sdk_version", "2.0");
		// The policy reads autoRetry, plugin and callback from this task, which are all set by the
		// constructor.
		BasicInfoRetryPolicy retry = new BasicInfoRetryPolicy(this);
		String url = RequestHelper.Builder.buildUrl(
				"account/basic_info",
				257);
		RequestHelper.Builder request = new RequestHelper.Builder();
		request.setMethod("GET");
		request.setSignFlags(257);
		request.setTimeout(15000L);
		request.setUrl(url);
		request.setParams(parameters);
		request.setRetryPolicy(retry);
		HttpResponse response = request.build().execute();
		ResponseParser jsonResponse = new ResponseParser(response);
		Object message = jsonResponse.parse(Account.class);
		if (message instanceof ServerError) {
			// With no callback the error is dropped.
			if (callback != null) {
				callback.onError((ServerError) message);
			}
		} else if (message != null) {
			// The cache holds a re-serialized copy of the parsed Account, not the raw response
			// body.
			String json = new JsonConverter().toJson(message);
			// The account is cached as JSON under the request path for 24 h.
			ResponseCache.getInstance().put("account/basic_info", json, 86400000L);
			Account account = (Account) message;
			if (callback != null) {
				callback.onAccountLoaded(account);
			}
		} else {
			// A null result reaches no callback, so a caller waiting on one is not told.
			if (DebugConfig.DEBUG) {
				Log.e("UserPlugin", "返回verify_credentials为空");
			}
		}
	}

}
