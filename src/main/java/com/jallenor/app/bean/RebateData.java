/*
 * Holds a title and a list of goods entries read from one JSON object, where the "fine" array
 * supplies the goods. Each array element is parsed into a RebateGoodsDataDetail.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateData extends BaseObject{

	private String title;
	private LinkedList<RebateGoodsDataDetail> dataDetails = new LinkedList<RebateGoodsDataDetail>();
	
	@Override
	protected void parse(JSONObject json){
		// Any JSONException ends parsing at that point, keeps whatever was already set or added,
		// and is ignored.
		try {
			title = json.optString("title");
			// A missing or non-array "fine" throws here, so title is set but dataDetails keeps its
			// previous contents.
			JSONArray mJsonArray = json.getJSONArray("fine");
			if(mJsonArray != null){
				final int length = mJsonArray.length();
				// The list is cleared before refilling, so parsing the same object twice does not
				// duplicate entries.
				dataDetails.clear();
				for (int i = 0; i < length; i++) {
					JSONObject jsonObject = mJsonArray.getJSONObject(i);
					RebateGoodsDataDetail mRebateGoodsDataDetail = new RebateGoodsDataDetail();
					// parse is protected in the base class but reachable here because these beans
					// share a package.
					mRebateGoodsDataDetail.parse(jsonObject);
					dataDetails.add(mRebateGoodsDataDetail);
				}
			}
		}catch (JSONException e) {

		}
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public LinkedList<RebateGoodsDataDetail> getDataDetails() {
		return dataDetails;
	}

	public void setDataDetails(LinkedList<RebateGoodsDataDetail> dataDetails) {
		this.dataDetails = dataDetails;
	}

	@Override
	public String toString() {
		return "RebateData{" +
				"title='" + title + '\'' +
				", dataDetails=" + dataDetails +
				'}';
	}
}
