/*
 * Parses a JSON "list" array into MallItem entries, one per element, in array order.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MallListInfo extends BaseObject {

	/**
	 * parse appends to it without clearing.
	 */
	private LinkedList<MallItem> doings = new LinkedList<MallItem>();

	@Override
	protected void parse(JSONObject obj) {
		try {
			// A missing "list" leaves doings empty. An element that is not an object stops the
			// loop, and earlier items remain.
			JSONArray array = obj.getJSONArray("list");
			int length = array.length();
			JSONObject objDoing = null;
			MallItem doing = null;
			for (int i = 0; i < length; i++) {
				objDoing = array.getJSONObject(i);
				doing = new MallItem();
				doing.parse(objDoing);
				doings.add(doing);
			}
		} catch (JSONException e) {
		}
	}

	public LinkedList<MallItem> getDoings() {
		return doings;
	}

	public void setDoings(LinkedList<MallItem> doings) {
		this.doings = doings;
	}
}
