/*
 * Parses one invited friend: uid, username, name, the raw avatar file name and dateline. It also
 * keeps a separate avatar field that holds a full URL built from the same file name.
 */
package com.jallenor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriend extends BaseObject{

	private String avatarfile;
	/**
	 * Empty string rather than null when the JSON has no "avatarfile".
	 */
	private String avatar="";
	private int dateline;
	private String name;
	private int uid;
	private String username;
	
	@Override
	protected void parse(JSONObject obj) {
		try {
			// uid, username and name use the throwing getters. A missing one jumps to the catch
			// and skips every read after it, including the optional avatarfile and dateline.
			uid = obj.getInt("uid");
			username = obj.getString("username");
		    name = obj.getString("name");
		    avatarfile = obj.optString("avatarfile");
		    dateline = obj.optInt("dateline");
			} catch (JSONException e) {
			   e.printStackTrace();
			}
		    // Sits outside the try, so avatar is still built when a required field was missing.
		    // avatarfile keeps the raw name, while avatar holds the prefixed URL.
		    if(obj.has("avatarfile")){
		    	avatar =   "http://host.example/data/avatar/" + obj.optString("avatarfile");
		    }
	}

	public String getAvatarfile() {
		return avatarfile;
	}

	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getDateline() {
		return dateline;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	/**
	 * uid and username are not included in this text.
	 */
	@Override
	public String toString() {
		return "InviteFriend [avatarfile=" + avatarfile + ", avatar=" + avatar
				+ ", dateline=" + dateline + ", name=" + name + "]";
	}
	

}
