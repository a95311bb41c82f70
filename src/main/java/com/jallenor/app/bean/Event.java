/*
 * Holds one event read from JSON: texts, poster name, class name, time, distance and sex. Each is
 * read once by parse, with 0 or empty text for missing keys, and exposed through getters only.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 活动 as the old event list and event detail give it.
 */
@SuppressWarnings({ "serial" })
public class Event extends BaseObject {

	private String title;
	private String content;
	private String name;
	private String userName;
	private String className;
	private long dateline;
	/** in metres */
	private int distance;
	private int sex;

	@Override
	protected void parse(JSONObject obj) {
		title = obj.optString("title");
		content = obj.optString("content");
		name = obj.optString("name");
		userName = obj.optString("username");
		className = obj.optString("classname");
		dateline = obj.optLong("dateline");
		// optInt drops any fraction, e.g. 1234.7 becomes 1234, and a missing key gives 0.
		distance = obj.optInt("distance");
		sex = obj.optInt("sex");
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getName() {
		return name;
	}

	public String getUserName() {
		return userName;
	}

	public String getClassName() {
		return className;
	}

	public long getDateline() {
		return dateline;
	}

	public int getDistance() {
		return distance;
	}

	public int getSex() {
		return sex;
	}
}
