/*
 * Holds an activity's detail. Parsing reads the nested "event" object into the preallocated
 * ActionData; the follows list is filled only from outside through its setter.
 */
package com.jallenor.app.bean;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情对象，包括关注列表、活动信息
 *
 */
public class ActionDetail extends BaseObject {

	private ArrayList follows;

	private ActionData actionData = new ActionData();

	@Override
	protected void parse(JSONObject obj) {

		// A missing or non-object "event" key is swallowed. In that case actionData keeps whatever
		// its own defaults are.
		try {
			JSONObject object = obj.getJSONObject("event");
			actionData.parse(object);
		} catch (JSONException e) {
		}
	}

	@Override
	public String toString() {
		return "ActionDetail [follows=" + follows + ", actionData="
				+ actionData + "]";
	}

	public ArrayList getFollows() {
		return follows;
	}

	public void setFollows(ArrayList follows) {
		this.follows = follows;
	}

	public ActionData getActionData() {
		return actionData;
	}

	public void setActionData(ActionData actionData) {
		this.actionData = actionData;
	}

}
