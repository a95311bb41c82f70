/*
 * Holds one comment on an event, read from a JSON object: author, author id, avatar address, text
 * and time. Missing keys read as empty text or 0, except the avatar, which stays null.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 活动评论
 */
@SuppressWarnings({ "serial" })
public class ActionComment extends BaseObject {

	private String author;
	private int authorid;
	private String avatarfile;
	private String message;
	private long dateline;

	@Override
	protected void parse(JSONObject obj) {
		author = obj.optString("author");
		authorid = obj.optInt("authorid");
		// Set only when the key exists, prefixed with the fixed avatar base address; otherwise it
		// stays null.
		if (obj.has("avatarfile")) {
			avatarfile = "http://host.example/data/avatar/" + obj.optString("avatarfile");
		}
		message = obj.optString("message");
		dateline = obj.optLong("dateline");
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public int getAuthorid() {
		return authorid;
	}

	public String getAvatarfile() {
		return avatarfile;
	}

	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
}
