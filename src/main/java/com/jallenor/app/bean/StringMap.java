package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * A key and the text shown for it, e.g. one sort order of the rebate search.
 */
@SuppressWarnings({ "serial" })
public class StringMap extends BaseObject {

	private String key;
	private String value;

	@Override
	protected void parse(JSONObject obj) {
		// Both are "" when absent, never null.
		key = obj.optString("key");
		value = obj.optString("value");
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "StringMap{" + "key='" + key + '\'' + ", value='" + value + '\'' + '}';
	}
}
