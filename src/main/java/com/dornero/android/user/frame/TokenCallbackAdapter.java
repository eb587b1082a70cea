/*
 * Adapts OAuth machine callbacks into PluginResults for TokenFetcher, which passes them on to
 * every registered listener. On success the key and secret are wrapped in a map. On error an ERROR
 * result is sent with no data.
 */
package com.dornero.android.user.frame;

import com.calbedex.track.CalbeDexAPI;
import com.s1.lib.internal.OAuthCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;

import java.util.HashMap;
import java.util.Map;

final class TokenCallbackAdapter implements OAuthCallback {

	final TokenFetcher fetcher;

	TokenCallbackAdapter(TokenFetcher tokenFetcher) {
		this.fetcher = tokenFetcher;
	}

	@Override
	public final void onError(ServerError error) {

		PluginResult result = new PluginResult(PluginResult.Status.ERROR);
		fetcher.notifyListeners(result);
		// The tracking event is reported after the listeners have run.
		CalbeDexAPI.onActionReportEvent(120005);

	}

	@Override
	public final void onSuccess(String tokenKey, String tokenSecret) {

		Map token = new HashMap();
		// These keys must match the ones TokenResultListener reads.
		token.put("token_key", tokenKey);
		token.put("token_secret", tokenSecret);

		PluginResult result = new PluginResult(PluginResult.Status.OK, token);
		fetcher.notifyListeners(result);

	}

}
