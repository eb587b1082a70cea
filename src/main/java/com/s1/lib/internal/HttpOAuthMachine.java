/*
 * Carries out the OAuth steps by POSTing signed requests to the server, synchronously on the
 * calling thread. Each fetch method builds its request through post() and turns a 200 answer into
 * a token with the inherited parse methods; any other status becomes a ServerError. The steps
 * share requestToken and authorizeToken: authorize needs requestToken already set, and
 * access_token needs both.
 */
package com.s1.lib.internal;

import android.content.Context;

import com.s1.lib.config.DebugConfig;
import com.s1.lib.http.HttpResponse;
import com.s1.lib.util.SystemInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The three OAuth steps over HTTP at DebugConfig.baseUrl: oauth/request_token, oauth/authorize
 * (with the machine's params, its type and the device identifier) and oauth/access_token.
 */
final class HttpOAuthMachine extends OAuthMachine {
	private final Context context;
	private final int type;

	HttpOAuthMachine(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	@Override
	protected Object fetchRequestToken() {
		HttpResponse response = post("oauth/request_token", new HashMap(), null, null, null);
		return response.statusCode == 200 ? parseRequestTokenResponse(response.body) : error(response);
	}

	@Override
	protected Object fetchAuthorize() {
		// Copies getParams() so that adding type and device_identifier leaves the machine's own
		// params untouched.
		Map params = new HashMap(getParams());
		params.put("type", String.valueOf(type));
		params.put("device_identifier", SystemInfo.getDeviceIdentifier(context));
		HttpResponse response = post("oauth/authorize", params, requestToken.token, requestToken.secret, null);
		return response.statusCode == 200 ? parseAuthorizeResponse(response.body) : error(response);
	}

	@Override
	protected Object fetchAccessToken() {
		HttpResponse response = post("oauth/access_token", new HashMap(), authorizeToken.token,
				requestToken.secret, authorizeToken.verifier);
		return response.statusCode == 200 ? parseAccessTokenResponse(response.body) : error(response);
	}

	/**
	 * Because Authorization is set here, Request.send() skips its own header. No retry policy is
	 * set, so each call sends exactly once.
	 */
	private static HttpResponse post(String path, Map params, String token, String secret, String verifier) {
		String url = DebugConfig.baseUrl + path;
		RequestHelper.Builder builder = new RequestHelper.Builder();
		builder.setMethod("POST");
		builder.setUrl(url);
		builder.setParams(params);
		builder.addHeader("Authorization", OAuthHelper.buildAuthorizationHeader("POST", url, params, token, secret, verifier));
		return builder.build().execute();
	}

	private static ServerError error(HttpResponse response) {
		// An IO failure arrives as status -1 with the exception message, so it also becomes a
		// ServerError here.
		return new ServerError(response.statusCode, response.body);
	}
}
