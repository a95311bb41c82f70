/*
 * Turns the "friend" array of a response into a list of User objects, one per element.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 好友列表实体类
 */
@SuppressWarnings({ "serial" })
public class FriendStatus extends BaseObject {

	// Created once per instance and only appended to by parse, so parsing twice duplicates
	// friends.
	private LinkedList<User> users = new LinkedList<User>();

	@Override
	protected void parse(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = null;
			// Throws if "friend" is absent or not an array; the swallowed exception leaves users
			// as before.
			jsonArray = jsonObject.getJSONArray("friend");
			int N = jsonArray.length();
			for (int i = 0; i < N; i++) {
				JSONObject objDoing = jsonArray.getJSONObject(i);
				User user = new User();
				user.parse(objDoing);
				users.add(user);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<User> getUsers() {
		return users;
	}

	public void setUsers(LinkedList<User> users) {
		this.users = users;
	}

	@Override
	public String toString() {
		return "SMSCode [errno=" + errno + ", errmsg=" + errmsg
				+ ", uid=" + 0 + "]";
	}
}
