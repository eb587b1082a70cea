/*
 * Runnable that hands one parsed result to its callback, so the delivery can be posted to
 * whichever thread runs it.
 */
package com.s1.lib.internal;

/**
 * Delivers a parsed answer to its RequestCallback.
 */
final class CallbackTask implements Runnable {
	final RequestCallback callback;
	final Object result;

	CallbackTask(RequestCallback callback, Object result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		// A ServerError result goes to onFailure; anything else, including null, goes to
		// onSuccess.
		if (result instanceof ServerError) {
			callback.onFailure((ServerError) result);
		} else {
			callback.onSuccess(result);
		}
	}
}
