/*
 * Turns a response's "doing" array into a list of Doing objects, each filled by its own parse.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 状态Doing实体类
 */
@SuppressWarnings({"serial"})
public class DoingStatus extends BaseObject {

	// Built once per instance, so parsing again appends to the existing entries.
	private LinkedList<Doing> doings = new LinkedList<Doing>();

	@Override
	protected void parse(JSONObject jsonObject) {
		try {
			JSONArray jsonArray = null;
			// A missing or non-array "doing" throws here and is swallowed, leaving the list
			// unchanged.
			jsonArray = jsonObject.getJSONArray("doing");
			int N = jsonArray.length();
			for (int i = 0; i < N; i++) {
				JSONObject objDoing = jsonArray.getJSONObject(i);
				Doing doing = new Doing();
				doing.parse(objDoing);
				doings.add(doing);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<Doing> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<Doing> doings) {
		this.doings = doings;
	}

	@Override
	public String toString() {
		return "SMSCode [errno=" + errno + ", errmsg=" + errmsg
				+ ", uid=" + 0 + "]";
	}
}
