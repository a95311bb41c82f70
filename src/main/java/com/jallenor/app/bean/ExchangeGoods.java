package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * One goods of the exchange list (getmoneygoods).
 */
@SuppressWarnings({ "serial" })
public class ExchangeGoods extends BaseObject {

	private String gid;
	private String title;
	private String icon;
	/** in yuan */
	private double price;

	@Override
	protected void parse(JSONObject obj) {
		gid = obj.optString("gid");
		title = obj.optString("title");
		icon = obj.optString("icon");
		// The server sends the price in cents, as ExchangeGoodsDetail reads it.
		price = obj.optInt("price") / 100.0;
	}

	public String getGid() {
		return gid;
	}

	public String getTitle() {
		return title;
	}

	public String getIcon() {
		return icon;
	}

	public double getPrice() {
		return price;
	}

	@Override
	public String toString() {
		return "ExchangeGoods{" + "gid='" + gid + '\'' + ", title='" + title + '\'' + ", price="
				+ price + '}';
	}
}
