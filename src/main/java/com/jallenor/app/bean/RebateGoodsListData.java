/*
 * Reads one "category" object into a category id, name and display type, plus a list of
 * category-type strings and a list of goods entries. The "goodscategory" array fills typeList, and
 * each element of "goods" becomes a RebateGoodsDataDetail. If "category" is absent, nothing is
 * changed and showtype stays null.
 */
package com.jallenor.app.bean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RebateGoodsListData extends BaseObject {

	private String categoryid;
	private String categoryname;
	/**
	 * A boxed Integer, so it is null until a category object has been parsed, and 0 if the key is
	 * missing from that object.
	 */
	private Integer showtype;
	private List<String> typeList = new ArrayList<String>();
	private LinkedList<RebateGoodsDataDetail> dataDetails = new LinkedList<RebateGoodsDataDetail>();

	@Override
	protected void parse(JSONObject json) {
		// A JSONException from a non-object goods element is caught and ignored, leaving the
		// entries added before it.
		try {

			JSONObject mJsonObject2 = json.optJSONObject("category");

			if (mJsonObject2 != null) {
				categoryid = mJsonObject2.optString("categoryid");
				categoryname = mJsonObject2.optString("categoryname");
				showtype = mJsonObject2.optInt("showtype");

				JSONArray mJsonArray3 = mJsonObject2
						.optJSONArray("goodscategory");
				// typeList is not cleared first, so a second parse on the same object appends its
				// types after the earlier ones.
				if (mJsonArray3 != null) {
					for (int j = 0; j < mJsonArray3.length(); j++) {
						String category = mJsonArray3.getString(j);
						typeList.add(category);
					}
				}

				JSONArray mJsonArray = mJsonObject2.optJSONArray("goods");
				if (mJsonArray != null) {
					final int length = mJsonArray.length();
					// Unlike typeList, dataDetails is cleared, so it holds only the latest "goods"
					// array.
					dataDetails.clear();
					for (int i = 0; i < length; i++) {
						JSONObject jsonObject = mJsonArray.getJSONObject(i);
						RebateGoodsDataDetail mRebateGoodsDataDetail = new RebateGoodsDataDetail();
						mRebateGoodsDataDetail.parse(jsonObject);
						dataDetails.add(mRebateGoodsDataDetail);
					}
				}
			}

		} catch (JSONException e) {

		}
	}

	public String getCategoryid() {
		return categoryid;
	}

	public void setCategoryid(String categoryid) {
		this.categoryid = categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public void setCategoryname(String categoryname) {
		this.categoryname = categoryname;
	}

	public Integer getShowtype() {
		return showtype;
	}

	public void setShowtype(Integer showtype) {
		this.showtype = showtype;
	}

	public LinkedList<RebateGoodsDataDetail> getDataDetails() {
		return dataDetails;
	}

	public void setDataDetails(LinkedList<RebateGoodsDataDetail> dataDetails) {
		this.dataDetails = dataDetails;
	}

	public List<String> getTypeList() {
		return typeList;
	}

	public void setTypeList(List<String> typeList) {
		this.typeList = typeList;
	}

	/**
	 * showtype is printed inside quotes even though it is a number, for example showtype='2'.
	 */
	@Override
	public String toString() {
		return "RebateGoodsListData{" +
				"categoryid='" + categoryid + '\'' +
				", categoryname='" + categoryname + '\'' +
				", showtype='" + showtype + '\'' +
				", typeList=" + typeList +
				", dataDetails=" + dataDetails +
				'}';
	}
}
