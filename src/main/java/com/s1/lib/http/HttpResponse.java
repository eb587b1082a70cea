/*
 * Mutable holder for one response. The status starts at -1, so a response nobody filled in reads
 * as no answer.
 */
package com.s1.lib.http;

/**
 * Status and body of one HTTP exchange; statusCode is -1 when no answer came.
 */
public class HttpResponse {
	public int statusCode = -1;
	public String body;
}
