/*
 * Collects the "eventcat" array of a response into EventCat objects, in array order.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动分类列表实体类
 */
@SuppressWarnings({ "serial" })
public class EventCatStatus extends BaseObject {

	// Filled by parse, which only appends, so repeated parses accumulate categories.
	private LinkedList<EventCat> doings = new LinkedList<EventCat>();

	@Override
	protected void parse(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = null;
			// If the key is absent or not an array, the exception is swallowed and the list is
			// left unchanged.
			jsonArray = jsonObject.getJSONArray("eventcat");
			int N = jsonArray.length();
			for (int i = 0; i < N; i++) {
				JSONObject objDoing = jsonArray.getJSONObject(i);
				EventCat doing = new EventCat();
				doing.parse(objDoing);
				doings.add(doing);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<EventCat> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<EventCat> doings) {
		this.doings = doings;
	}

}
