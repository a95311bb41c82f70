/*
 * Parses a JSON object's "list" array into HomeBannerDetailData entries, one per element, kept in
 * array order.
 */
package com.jallenor.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeBannerData extends BaseObject{
	/**
	 * Stays null until parse finds a "list" array, so getDetailDataList can return null.
	 */
	private List<HomeBannerDetailData> detailDataList;
	@Override
	protected void parse(JSONObject obj) {
		if(obj.has("list")){
			JSONArray list = obj.optJSONArray("list");
			if(list != null){
				try {
					int length = list.length();
					detailDataList = new ArrayList<HomeBannerDetailData>();
					for(int idx = 0;idx < length;++idx){
						// An element that is not a JSON object throws here. The loop stops, and
						// the entries added before it remain in the list.
						JSONObject subJson = list.getJSONObject(idx);
						HomeBannerDetailData detailData = new HomeBannerDetailData();
						detailData.parse(subJson);
						detailDataList.add(detailData);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	public List<HomeBannerDetailData> getDetailDataList(){
		return detailDataList;
	}
}
