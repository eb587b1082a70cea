/*
 * Receives an OAuth run's outcome, called from its background thread.
 */
package com.s1.lib.internal;

public interface OAuthCallback {
	public void onSuccess( String token, String secret );
	public void onError( ServerError e );
}
