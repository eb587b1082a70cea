/*
 * Decides how many times a request is sent again and after which responses.
 */
package com.s1.lib.http;

public interface RetryPolicy {
	int getRetryCount();

	boolean shouldRetry(HttpResponse response);
}
