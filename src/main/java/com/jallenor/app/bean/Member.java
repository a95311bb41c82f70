/*
 * Represents one event member, built either by parse from JSON or by the all-fields constructor.
 * parse reads every field with the opt getters, so missing keys give 0, 0L or "". The exception is
 * avatarfile, which stays null unless its key is present.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class Member extends BaseObject{

	private int eventid;
	private int uid;
	private String username;
	/**
	 * Read with optLong, unlike the int fields.
	 */
	private long dateline;
	private int status;
	private int fellow;
	private String template;
	private String avatarfile;
	
	@Override
	protected void parse(JSONObject obj) { 
		this.eventid = obj.optInt("eventid");
		this.uid = obj.optInt("uid");
		this.username = obj.optString("username");
		this.dateline = obj.optLong("dateline");
		this.status = obj.optInt("status");
		this.fellow = obj.optInt("fellow");
		this.template = obj.optString("template");
		// Only when the key exists is avatarfile set, and it is stored as a full URL with a fixed
		// avatar prefix.
		if(obj.has("avatarfile")){ 
			this.avatarfile = "http://host.example/data/avatar/" + obj.optString("avatarfile");
		}
	}
	
	/**
	 * Leaves every field at its default until parse or the setters fill it.
	 */
	public Member() { }
	
	/**
	 * Stores avatarfile exactly as passed, without the prefix that parse adds, so a value given
	 * here is not prefixed the way parsed ones are.
	 */
	public Member(int eventid, int uid, String username, long dateline, int status, int fellow, String template, String avatarfile) {
		this.eventid = eventid;
		this.uid = uid;
		this.username = username;
		this.dateline = dateline;
		this.status = status;
		this.fellow = fellow;
		this.template = template;
		this.avatarfile = avatarfile;
	}

	public int getEventid() {
		return eventid;
	}

	public void setEventid(int eventid) {
		this.eventid = eventid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFellow() {
		return fellow;
	}

	public void setFellow(int fellow) {
		this.fellow = fellow;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public String getAvatarfile() {
		return avatarfile;
	}

	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}

	/**
	 * String fields are shown in single quotes; numbers are shown bare.
	 */
	@Override
	public String toString() {
		return "Member{" +
				"eventid=" + eventid +
				", uid=" + uid +
				", username='" + username + '\'' +
				", dateline=" + dateline +
				", status=" + status +
				", fellow=" + fellow +
				", template='" + template + '\'' +
				", avatarfile='" + avatarfile + '\'' +
				'}';
	}
}
