/*
 * Carries a failure's code and detail text from ResponseParser and HttpOAuthMachine to callers.
 */
package com.s1.lib.internal;

/**
 * A failed request: the envelope's err_code and err_msg, or the HTTP status and body.
 */
public class ServerError {
	public int err_code;
	public String err_detail;

	public ServerError() {
	}

	ServerError(int code, String detail) {
		this.err_code = code;
		this.err_detail = detail;
	}

	@Override
	public String toString() {
		// Example: code 404 with no detail prints "error 404".
		return err_detail == null ? "error " + err_code : err_detail;
	}
}
