/*
 * Reads the "eventlist" array into Event objects, kept in the order the server sent them.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动列表实体类
 */
@SuppressWarnings({ "serial" })
public class EventListStatus extends BaseObject {

	private LinkedList<Event> doings = new LinkedList<Event>();

	@Override
	protected void parse(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = null;
			// A missing or non-array "eventlist" throws and is caught, leaving the list unchanged.
			jsonArray = jsonObject.getJSONArray("eventlist");
			int N = jsonArray.length();
			for (int i = 0; i < N; i++) {
				// A non-object element throws here, ending the loop with the earlier events kept.
				JSONObject objDoing = jsonArray.getJSONObject(i);
				Event doing = new Event();
				doing.parse(objDoing);
				doings.add(doing);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<Event> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<Event> doings) {
		this.doings = doings;
	}

}
