/*
 * Parses the "list" array of a response into ActivityJoiner entries held in the public joinerList.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityJoinerList extends BaseObject 
{
	public LinkedList<ActivityJoiner> joinerList = new LinkedList<ActivityJoiner>();

	@Override
	protected void parse(JSONObject obj) {
		// A missing array or a bad element ends parsing quietly and keeps the entries added before
		// it. Repeated parse calls append to the same list.
		try {
			JSONArray array = obj.getJSONArray("list");
			int length = array.length();
			for (int i = 0; i < length; i++) 
			{
				JSONObject objDoing = array.getJSONObject(i);
				ActivityJoiner doing = new ActivityJoiner();
				doing.parse(objDoing);
				joinerList.add(doing);
			}
		} catch (JSONException e) 
		{

		}
	}
}
