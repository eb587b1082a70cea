/*
 * Root of the server beans; toString turns the bean's fields into JSON, using a new JsonConverter
 * on each call.
 */
package com.s1.lib.internal;

import com.s1.data.json.JsonConverter;

/**
 * Base of the beans the server's JSON is bound to; toString() is their JSON text.
 */
public class BaseBean {

	@Override
	public String toString() {
		return new JsonConverter().toJson(this);
	}
}
