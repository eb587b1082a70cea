/*
 * Thin wrapper over one Gson instance shared by every converter, which Gson allows across threads.
 * fromJson binds the JSON text to the given class.
 */
package com.s1.data.json;

import com.google.gson.Gson;

/**
 * Object to JSON text and back, over Gson.
 */
public class JsonConverter {
	private static final Gson gson = new Gson();

	public String toJson(Object object) {
		return gson.toJson(object);
	}

	public <T> T fromJson(String json, Class<T> type) {
		return gson.fromJson(json, type);
	}
}
