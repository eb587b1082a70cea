/*
 * Turns an HttpResponse into what RequestTask delivers: a ServerError, null, the result's text, or
 * an object of the given type built by JsonConverter.
 */
package com.s1.lib.internal;

import com.s1.data.json.JsonConverter;
import com.s1.lib.http.HttpResponse;

import org.json.JSONObject;

/**
 * Reads the server's envelope {"err_code", "err_msg", "result"}: a ServerError for a failure,
 * else the result bound to the given type (its JSON text when the type is null).
 */
public class ResponseParser {
	private final HttpResponse response;

	public ResponseParser(HttpResponse response) {
		this.response = response;
	}

	public Object parse(Class type) {
		if (response.statusCode != 200) {
			return new ServerError(response.statusCode, response.body);
		}
		try {
			JSONObject root = new JSONObject(response.body);
			// A missing err_code counts as 0, which is success.
			int code = root.optInt("err_code", 0);
			if (code != 0) {
				return new ServerError(code, root.optString("err_msg"));
			}
			Object result = root.opt("result");
			// A missing or JSON-null result gives null rather than an error.
			if (result == null || result == JSONObject.NULL) {
				return null;
			}
			return type == null ? result.toString() : new JsonConverter().fromJson(result.toString(), type);
		} catch (Exception e) {
			// Bad JSON or a failed conversion becomes code -1 with the raw body, the same code
			// send() uses for IO failures.
			return new ServerError(-1, response.body);
		}
	}
}
