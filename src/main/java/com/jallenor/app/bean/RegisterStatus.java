package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * Reply of register, login, imlogin and addinfoplus: the account and the profile the app keeps in
 * Preferences. The avatar URL comes through BaseObject's "photo".
 */
@SuppressWarnings({ "serial" })
public class RegisterStatus extends BaseObject {

	private int uid;
	private String pwd;
	// true means the user is shown, the opposite of the server's flag.
	private boolean showMe;
	private String userName;
	private String name;
	private int sex;
	private String qq;
	private String wx;
	private String event;
	private String tags;

	@Override
	protected void parse(JSONObject obj) {
		uid = obj.optInt("uid");
		// "" when absent, never null.
		pwd = obj.optString("pwd");
		// The server keeps the flag inverted (setShowMe sends 0 to be shown), so 0 or a missing
		// key means the user is shown.
		showMe = obj.optInt("showme") == 0;
		userName = obj.optString("username");
		name = obj.optString("name");
		sex = obj.optInt("sex");
		qq = obj.optString("qq");
		wx = obj.optString("wx");
		event = obj.optString("event");
		tags = obj.optString("tags");
	}

	public int getUid() {
		return uid;
	}

	public String getPwd() {
		return pwd;
	}

	public boolean isShowMe() {
		return showMe;
	}

	public String getUserName() {
		return userName;
	}

	public String getName() {
		return name;
	}

	public int getSex() {
		return sex;
	}

	public String getQq() {
		return qq;
	}

	public String getWx() {
		return wx;
	}

	public String getEvent() {
		return event;
	}

	public String getTags() {
		return tags;
	}

	@Override
	public String toString() {
		// Leaves out pwd and the profile fields, so a logged instance shows only the status and
		// the account identity.
		return "RegisterStatus [errno=" + errno + ", errmsg=" + errmsg + ", uid=" + uid
				+ ", userName=" + userName + ", name=" + name + "]";
	}
}
