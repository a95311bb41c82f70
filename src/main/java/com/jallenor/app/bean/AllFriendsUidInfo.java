/*
 * Reads the "friend" array of friend user ids into a list of integers.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllFriendsUidInfo extends BaseObject {

	private LinkedList<Integer> friends = new LinkedList<Integer>();

	@Override
	protected void parse(JSONObject obj) {
		try {

			JSONArray jsonArray = obj.getJSONArray("friend");

			// getInt converts numeric strings but throws on anything else. Ids read before the
			// failing element remain in the list.
			for (int i = 0; i < jsonArray.length(); i++) {
				friends.add(jsonArray.getInt(i));
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	public LinkedList<Integer> getFriends() {
		return friends;
	}

	public void setFriends(LinkedList<Integer> friends) {
		this.friends = friends;
	}

}
