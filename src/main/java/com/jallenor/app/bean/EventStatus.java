/*
 * Wraps the single "event" object of a detail response in an Event.
 */
package com.jallenor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情实体类
 */
@SuppressWarnings({ "serial" })
public class EventStatus extends BaseObject {

	private Event event;

	@Override
	protected void parse(JSONObject jsonObject) {
		try {
			JSONObject object = null;
			// If "event" is missing this throws before an Event exists, so getEvent returns null
			// on a fresh instance.
			object = jsonObject.getJSONObject("event");
			event = new Event();
			event.parse(object);
		} catch (JSONException e) {
		}
	}

	public Event getEvent() {
		return event;
	}

	public void setEvent(Event event) {
		this.event = event;
	}
}
