/*
 * Adapts a network RequestCallback to a PluginResultHandler. On success the result is wrapped with
 * PluginResult.create and delivered directly on the calling thread. On failure a
 * PluginErrorNotifier is passed to the SkynetPlugin singleton's post.
 */
package com.dornero.android.impl;

import com.s1.lib.internal.RequestCallback;
import com.s1.lib.internal.ServerError;
import com.s1.lib.plugin.PluginResult;
import com.s1.lib.plugin.PluginResultHandler;

/**
 * Hands a request's outcome to a plugin result handler.
 */
final class PluginResultRelay implements RequestCallback {
	final PluginResultHandler resultHandler;

	PluginResultRelay(PluginResultHandler handler) {
		this.resultHandler = handler;
	}

	@Override
	public void onSuccess(Object result) {
		resultHandler.onHandlePluginResult(PluginResult.create(result));
	}

	@Override
	public void onFailure(ServerError error) {
		SkynetPlugin.getInstance().post(new PluginErrorNotifier(this, error));
	}
}
