/*
 * Parses one nav entry: its id, name, image, type number and shop address. The getters return the
 * fields as read, and toString prints only the id, name and type.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * One rebate entry of the "nav" list. categorytype 1: a goods category, 2: a shop opened at
 * shopurl, 3: the rebate order list.
 */
@SuppressWarnings({ "serial" })
public class RebateDefaultDataDetail extends BaseObject {

	// The id is kept as text exactly as sent.
	private String categoryid;
	private String categoryname;
	private String categoryimg;
	private int categorytype;
	private String shopurl;

	@Override
	protected void parse(JSONObject obj) {
		categoryid = obj.optString("categoryid");
		categoryname = obj.optString("categoryname");
		categoryimg = obj.optString("categoryimg");
		// A missing key reads 0, which matches none of the listed types.
		categorytype = obj.optInt("categorytype");
		// Empty text when absent, as for entries that are not shops.
		shopurl = obj.optString("shopurl");
	}

	public String getCategoryid() {
		return categoryid;
	}

	public String getCategoryname() {
		return categoryname;
	}

	public String getCategoryimg() {
		return categoryimg;
	}

	public int getCategorytype() {
		return categorytype;
	}

	public String getShopurl() {
		return shopurl;
	}

	@Override
	public String toString() {
		return "RebateDefaultDataDetail{" + "categoryid='" + categoryid + '\'' + ", categoryname='"
				+ categoryname + '\'' + ", categorytype=" + categorytype + '}';
	}
}
