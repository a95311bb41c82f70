/*
 * Reads the "goods" array nested under a "category" object into RebateOrderDataDetail entries.
 * Without a category object or a goods array, the list keeps its previous contents.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateOrderData extends BaseObject{
	private LinkedList<RebateOrderDataDetail> dataDetails = new LinkedList<RebateOrderDataDetail>();

	@Override
	protected void parse(JSONObject json) {
		// Only a non-object element in "goods" can throw here. It is caught and ignored, leaving
		// the orders added before it.
		try{
			JSONObject mJsonObject2 = json.optJSONObject("category");
			
			if(mJsonObject2 != null){
				
				JSONArray mJsonArray = mJsonObject2.optJSONArray("goods");
				if(mJsonArray != null){
					final int length = mJsonArray.length();
					// The list is cleared only when a goods array exists, so a response without
					// one keeps the old orders.
					dataDetails.clear();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = mJsonArray.getJSONObject(i);
						RebateOrderDataDetail mRebateOrderDataDetail = new RebateOrderDataDetail();
						mRebateOrderDataDetail.parse(jsonObject);
						dataDetails.add(mRebateOrderDataDetail);
					}
				}
			}
			
			
		}catch (JSONException e) {

		}
	}

	public LinkedList<RebateOrderDataDetail> getDataDetails() {
		return dataDetails;
	}

	public void setDataDetails(LinkedList<RebateOrderDataDetail> dataDetails) {
		this.dataDetails = dataDetails;
	}

	@Override
	public String toString() {
		return "RebateOrderData{" +
				"dataDetails=" + dataDetails +
				'}';
	}
}
