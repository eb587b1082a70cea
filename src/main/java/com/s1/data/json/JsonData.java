package com.s1.data.json;

import java.util.LinkedHashMap;

/**
 * Key/value data of a plugin result; JsonConverter writes it as a JSON object.
 */
public class JsonData extends LinkedHashMap<String, Object> {
}
