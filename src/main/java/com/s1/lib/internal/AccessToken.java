/*
 * Holds the token and secret from the final OAuth access-token step.
 */
package com.s1.lib.internal;

public final class AccessToken {
	public String token, secret;

	public AccessToken( String token, String secret ) {
		this.token = token;
		this.secret = secret;
	}
}
