/*
 * Receives either the parsed result or a ServerError for one asynchronous request.
 */
package com.s1.lib.internal;

/**
 * Result of RequestHelper.request, delivered on the main thread.
 */
public interface RequestCallback {
	void onSuccess(Object result);

	void onFailure(ServerError error);
}
