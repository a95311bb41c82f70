/*
 * Parses a JSON "eventlist" array into MyAction entries kept in a public ArrayList, in array
 * order.
 */
package com.jallenor.app.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyActionList extends BaseObject{

	/**
	 * Public, and parse appends to it without clearing.
	 */
	public ArrayList<MyAction> myActions = new ArrayList<MyAction>();

	@Override
	protected void parse(JSONObject obj) {
		try {
			// A missing "eventlist" leaves the list empty. An element that is not an object stops
			// the loop, and earlier entries are kept.
			JSONArray array = obj.getJSONArray("eventlist");
			int length = array.length();
			for(int index = 0 ; index < length;index ++ ){
				JSONObject objDoing = array.getJSONObject(index);
				MyAction doing = new MyAction();
				doing.parse(objDoing);
				myActions.add(doing);
			}
		} catch (JSONException e) { }
	}

	public ArrayList<MyAction> getMyActions() {
		return myActions;
	}

	public void setMyActions(ArrayList<MyAction> myActions) {
		this.myActions = myActions;
	}

	/**
	 * Each entry is rendered through MyAction.toString.
	 */
	@Override
	public String toString() {
		return "MyActionList{" +
				"myActions=" + myActions +
				'}';
	}
}
