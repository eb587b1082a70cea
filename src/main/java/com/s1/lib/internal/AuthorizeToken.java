/*
 * Holds the token and verifier parsed from an authorize response.
 */
package com.s1.lib.internal;

public final class AuthorizeToken {
	public String token, verifier;
	
	public AuthorizeToken( String token, String verifier ) {
		this.token = token;
		this.verifier = verifier;
	}
}
