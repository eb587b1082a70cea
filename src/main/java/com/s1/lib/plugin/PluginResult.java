/*
 * Immutable outcome a plugin hands to a PluginResultHandler; message is always the string form of
 * data.
 */
package com.s1.lib.plugin;

import com.s1.data.json.JsonConverter;

/**
 * Outcome of a plugin call: a status, and a message or data. For data the message is its JSON
 * text.
 */
public class PluginResult {

	public enum Status {
		OK, ERROR, CANCEL
	}

	private final Status status;
	private final String message;
	private final Object data;

	public PluginResult(Status status) {
		this(status, (Object) null);
	}

	/**
	 * Chosen at compile time for a String argument: the text is kept unchanged as both message and
	 * data, not turned into JSON.
	 */
	public PluginResult(Status status, String message) {
		this.status = status;
		this.message = message;
		this.data = message;
	}

	public PluginResult(Status status, Object data) {
		this.status = status;
		this.data = data;
		// Any other object is serialized by JsonConverter; a String whose static type is Object
		// also takes this path.
		this.message = data == null ? null : new JsonConverter().toJson(data);
	}

	public static PluginResult create(Object data) {
		return new PluginResult(Status.OK, data);
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public Object getData() {
		return data;
	}
}
