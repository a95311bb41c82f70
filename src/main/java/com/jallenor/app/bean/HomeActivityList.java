/*
 * Builds a list of HomeActivityItem entries from a JSON object's "eventlist" array and keeps an
 * optional "gongxi" message string beside it. Each array element is passed to
 * HomeActivityItem.parse and appended in array order.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivityList extends BaseObject {

	/**
	 * Starts empty. parse appends to it without clearing, so a second parse adds to the items
	 * already held.
	 */
	private LinkedList<HomeActivityItem> homeActivitys = new LinkedList<HomeActivityItem>();
	private String message = "";

	@Override
	protected void parse(JSONObject obj) {
		try {
			if(obj.has("gongxi"))
				message = obj.optString("gongxi");
			// getJSONArray throws when "eventlist" is missing or is not an array. Parsing then
			// ends with the message already set and the list unchanged.
			JSONArray array = obj.getJSONArray("eventlist");
			if (array != null) {
				int length = array.length();
				JSONObject objDoing = null;
				HomeActivityItem doing = null;
				for (int i = 0; i < length; i++) {
					objDoing = array.getJSONObject(i);
					if (objDoing != null) {
						doing = new HomeActivityItem();
						doing.parse(objDoing);
						this.homeActivitys.add(doing);
					}
				}
			}
		} catch (JSONException e) {
		}

	}

	public LinkedList<HomeActivityItem> getHomeActivitys() {
		return homeActivitys;
	}

	public void setHomeActivitys(LinkedList<HomeActivityItem> homeActivitys) {
		this.homeActivitys = homeActivitys;
	}

	public String getMessage() {
		return message;
	}

}
