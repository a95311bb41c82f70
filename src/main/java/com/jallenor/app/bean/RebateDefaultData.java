/*
 * Reads the "nav" array of a JSON object into RebateDefaultDataDetail entries, replacing any
 * entries read before.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateDefaultData extends BaseObject {

	private LinkedList<RebateDefaultDataDetail> dataDetails = new LinkedList<RebateDefaultDataDetail>();

	@Override
	protected void parse(JSONObject json) {
		// A JSONException from a missing "nav" or a missing or non-object element stops the loop;
		// it is caught and ignored, leaving the entries added so far.
		try {
			JSONArray mJsonArray = json.getJSONArray("nav");
			if (mJsonArray != null) {
				int length = mJsonArray.length();
				// always reads exactly eight nav entries
				length = 8;
				// The list is cleared before refilling, so repeated parses replace rather than
				// append.
				dataDetails.clear();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = mJsonArray.getJSONObject(i);
					RebateDefaultDataDetail mRebateDefaultDataDetail = new RebateDefaultDataDetail();
					mRebateDefaultDataDetail.parse(jsonObject);
					dataDetails.add(mRebateDefaultDataDetail);
				}
			}
		} catch (JSONException e) {

		}
	}

	public LinkedList<RebateDefaultDataDetail> getDataDetails() {
		return dataDetails;
	}

	public void setDataDetails(LinkedList<RebateDefaultDataDetail> dataDetails) {
		this.dataDetails = dataDetails;
	}

	@Override
	public String toString() {
		return "RebateDefaultData{" +
				"dataDetails=" + dataDetails +
				'}';
	}
}
