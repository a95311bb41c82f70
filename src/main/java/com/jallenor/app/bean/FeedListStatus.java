/*
 * Parses a feed-list response: an optional "gongxi" text into message, then the "feedlist" array
 * into Feed objects.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博列表实体类
 * 
 */
public class FeedListStatus extends BaseObject {

	/**
	 * 业务提示语
	 */
	private String message = "";
	private LinkedList<Feed> doings = new LinkedList<Feed>();

	@Override
	protected void parse(JSONObject jsonObject) {
		try {
			if (jsonObject.has("gongxi")) {
				// Read before the array, so message is set even if "feedlist" turns out to be
				// missing.
				message = jsonObject.optString("gongxi");
			}
			JSONArray jsonArray = null;
			// An absent or non-array "feedlist" throws and is caught, leaving the feed list
			// unchanged.
			jsonArray = jsonObject.getJSONArray("feedlist");
			int N = jsonArray.length();
			for (int i = 0; i < N; i++) {
				JSONObject objDoing = jsonArray.getJSONObject(i);
				Feed doing = new Feed();
				doing.parse(objDoing);
				doings.add(doing);
			}
		} catch (JSONException e) {
		}
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public LinkedList<Feed> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<Feed> doings) {
		this.doings = doings;
	}

}
