package com.s1.lib.internal;

/**
 * Temporary credentials from the first step, used by the authorize step.
 */
public final class RequestToken {
	public String token, secret;
	public RequestToken( String token, String secret ) {
		this.token = token;
		this.secret = secret;
	}
}
