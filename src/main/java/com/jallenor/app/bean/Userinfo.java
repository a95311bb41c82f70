package com.jallenor.app.bean;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * 用户资料 of an album's author.
 */
@SuppressWarnings({ "serial" })
public class Userinfo extends BaseObject {

	private int uid;
	private String username;
	private String name;
	private int sex;
	private String avatarfile;
	private String tags;
	private String events;

	@Override
	protected void parse(JSONObject obj) {
		uid = obj.optInt("uid");
		username = obj.optString("username");
		name = obj.optString("name");
		// 0 when absent.
		sex = obj.optInt("sex");
		// Left "" without an avatar, so callers' isEmpty checks skip loading it.
		String avatar = obj.optString("avatarfile");
		// A value such as "12/ab.jpg" gets the avatar base prefixed; an empty or missing value
		// stays "".
		avatarfile = TextUtils.isEmpty(avatar) ? "" : "http://host.example/data/avatar/" + avatar;
		// Both stay "" rather than null when absent, since callers split them directly.
		tags = obj.optString("tags");
		events = obj.optString("events");
	}

	public int getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public String getAvatarfile() {
		return avatarfile;
	}

	public String getTags() {
		return tags;
	}

	public String getEvents() {
		return events;
	}
}
