/*
 * Collects activity types by parsing each element of the "eventtype" array into an ActionType and
 * appending it to the doings list in array order.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动类型
 * 
 */
public class ActionTypeStatus extends BaseObject {

	private LinkedList<ActionType> doings = new LinkedList<ActionType>();

	@Override
	protected void parse(JSONObject obj) {
		// The list is not cleared first, so a second parse appends to it. A missing array or a
		// non-object element silently stops the loop and keeps only the entries already added.
		try {
			JSONArray array = obj.getJSONArray("eventtype");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject objDoing = array.getJSONObject(i);
				ActionType doing = new ActionType();
				doing.parse(objDoing);
				doings.add(doing);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<ActionType> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<ActionType> doings) {
		this.doings = doings;
	}

}
