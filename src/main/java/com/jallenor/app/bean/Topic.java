/*
 * Holds a topic's id and title from JSON; a missing sid reads 0 and a missing title reads as empty
 * text.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 晒图话题
 */
@SuppressWarnings({ "serial" })
public class Topic extends BaseObject {

	private int sid;
	private String title;

	@Override
	protected void parse(JSONObject obj) {
		sid = obj.optInt("sid");
		title = obj.optString("title");
	}

	public int getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}
}
