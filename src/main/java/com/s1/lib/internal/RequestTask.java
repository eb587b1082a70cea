/*
 * Runs one Request on an executor thread, parses its response there, and posts a CallbackTask with
 * the parsed value or ServerError to the main thread.
 */
package com.s1.lib.internal;

/**
 * Runs one request off the main thread and hands its parsed answer to the main thread.
 */
final class RequestTask implements Runnable {
	final RequestHelper.Request request;
	final Class resultType;
	final RequestCallback callback;

	RequestTask(RequestHelper.Request request, Class resultType, RequestCallback callback) {
		this.request = request;
		this.resultType = resultType;
		this.callback = callback;
	}

	@Override
	public void run() {
		Object result = new ResponseParser(request.execute()).parse(resultType);
		// With no callback, the request is still sent and its result is dropped.
		if (callback != null) {
			RequestHelper.mainHandler.post(new CallbackTask(callback, result));
		}
	}
}
