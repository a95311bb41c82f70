/*
 * Holds one album comment parsed from JSON, with setters for most fields so a comment can also be
 * built locally. Missing keys give empty text or 0, except the avatar, which stays null without
 * its key.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 晒图评论: a comment on an album, or a reply when replyid (the replied-to user) is not 0.
 */
@SuppressWarnings({ "serial" })
public class Comment extends BaseObject {

	private int cid;
	private String author;
	private int authorid;
	private String avatarfile;
	private String message;
	private int replyid;
	private String replyname;
	private long dateline;

	@Override
	protected void parse(JSONObject obj) {
		cid = obj.optInt("cid");
		author = obj.optString("author");
		authorid = obj.optInt("authorid");
		// With the key present, the value is appended to the fixed avatar base address; without it
		// the field stays null.
		if (obj.has("avatarfile")) {
			avatarfile = "http://host.example/data/avatar/" + obj.optString("avatarfile");
		}
		message = obj.optString("message");
		// A missing key reads 0 through optInt, so the comment counts as a plain comment, not a
		// reply.
		replyid = obj.optInt("replyid");
		// Empty text when absent, as for a plain comment.
		replyname = obj.optString("replyname");
		// Raw number from the server; no unit conversion happens here.
		dateline = obj.optLong("dateline");
	}

	public int getCid() {
		return cid;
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

	public void setAuthorid(int authorid) {
		this.authorid = authorid;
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

	public int getReplyid() {
		return replyid;
	}

	public void setReplyid(int replyid) {
		this.replyid = replyid;
	}

	public String getReplyname() {
		return replyname;
	}

	public void setReplyname(String replyname) {
		this.replyname = replyname;
	}

	public long getDateline() {
		return dateline;
	}
}
