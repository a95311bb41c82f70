package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * One banner of getallbanner as the welfare page reads it; only category 2 is kept.
 */
@SuppressWarnings({ "serial" })
public class WelfareBannerDetailData extends BaseObject {

	private int category;

	@Override
	protected void parse(JSONObject obj) {
		category = obj.optInt("category");
	}

	public int getCategory() {
		return category;
	}
}
