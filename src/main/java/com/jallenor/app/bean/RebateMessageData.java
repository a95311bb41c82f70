/*
 * Reads the "message" array of a JSON object into RebateMessageDetail entries. A missing array
 * leaves the current list untouched.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateMessageData extends BaseObject{

	private LinkedList<RebateMessageDetail> dataDetails = new LinkedList<RebateMessageDetail>();
	
	@Override
	protected void parse(JSONObject json) {
		try {
			// optJSONArray returns null instead of throwing, so only a non-object element can
			// reach the catch. That stops the loop and keeps the entries added so far.
			JSONArray mJsonArray = json.optJSONArray("message");
			if (mJsonArray != null) {
				final int length = mJsonArray.length();
				// Clearing first means each parse fully replaces the previous messages.
				dataDetails.clear();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = mJsonArray.getJSONObject(i);
					RebateMessageDetail mRebateMessageDetail = new RebateMessageDetail();
					mRebateMessageDetail.parse(jsonObject);
					dataDetails.add(mRebateMessageDetail);
				}
			}
		}catch (JSONException e) {

		}
	}

	public LinkedList<RebateMessageDetail> getDataDetails() {
		return dataDetails;
	}

	public void setDataDetails(LinkedList<RebateMessageDetail> dataDetails) {
		this.dataDetails = dataDetails;
	}

	@Override
	public String toString() {
		return "RebateMessageData{" +
				"dataDetails=" + dataDetails +
				'}';
	}
}
