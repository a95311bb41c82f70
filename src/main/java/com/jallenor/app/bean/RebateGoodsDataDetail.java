/*
 * One goods entry, filled from a JSON object by copying eighteen keys into string fields of the
 * same names. Other beans here build these objects while parsing their arrays and expose them
 * through getters. Every value stays text exactly as sent, with no numeric conversion.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class RebateGoodsDataDetail extends BaseObject{

	private String id;
	private String goodsid;
	private String goodsname;
	private String goodsimgurl;
	//已售
	private String goodsmonthcount;
	private String shopname;
	private String returnurl;
	private String paramsurl;
	private String returnrate;
	//实付
	private String goodsamount;
	private String goodsurl;
	//优惠券
	private String coupontamount;
	//返利
	private String returnamount;
	private String platformtitle;
	private String platformurl;
	private String platformid;
	//信息
	private String showmessage;
	//置顶显示
	private String top;

	/**
	 * Each key is read with optString, so a missing key gives an empty string and never throws.
	 * That is why this method needs no try block, unlike the list parsers that call it. Parsing
	 * the same object again overwrites every field.
	 */
	@Override
	protected void parse(JSONObject json) {
		id = json.optString("id");
		goodsid = json.optString("goodsid");
		goodsname = json.optString("goodsname");
		goodsimgurl = json.optString("goodsimgurl");
		goodsmonthcount = json.optString("goodsmonthcount");
		shopname = json.optString("shopname");
		returnurl = json.optString("returnurl");
		paramsurl = json.optString("paramsurl");
		returnrate = json.optString("returnrate");
		goodsamount = json.optString("goodsamount");
		goodsurl = json.optString("goodsurl");
		coupontamount = json.optString("coupontamount");
		returnamount = json.optString("returnamount");
		platformtitle = json.optString("platformtitle");
		platformurl = json.optString("platformurl");
		platformid = json.optString("platformid");
		showmessage = json.optString("showmessage");
		top = json.optString("top");
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsimgurl() {
		return goodsimgurl;
	}

	public void setGoodsimgurl(String goodsimgurl) {
		this.goodsimgurl = goodsimgurl;
	}

	public String getReturnrate() {
		return returnrate;
	}

	public void setReturnrate(String returnrate) {
		this.returnrate = returnrate;
	}

	public String getGoodsurl() {
		return goodsurl;
	}

	public void setGoodsurl(String goodsurl) {
		this.goodsurl = goodsurl;
	}

	/**
	 * Returns the amount as raw text, for example "12.50", exactly as sent.
	 */
	public String getGoodsamount() {
		return goodsamount;
	}

	public void setGoodsamount(String goodsamount) {
		this.goodsamount = goodsamount;
	}

	public String getReturnamount() {
		return returnamount;
	}

	public void setReturnamount(String returnamount) {
		this.returnamount = returnamount;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getGoodsmonthcount() {
		return goodsmonthcount;
	}

	public void setGoodsmonthcount(String goodsmonthcount) {
		this.goodsmonthcount = goodsmonthcount;
	}

	public String getShopname() {
		return shopname;
	}

	public void setShopname(String shopname) {
		this.shopname = shopname;
	}

	public String getReturnurl() {
		return returnurl;
	}

	public void setReturnurl(String returnurl) {
		this.returnurl = returnurl;
	}

	public String getCoupontamount() {
		return coupontamount;
	}

	public void setCoupontamount(String coupontamount) {
		this.coupontamount = coupontamount;
	}

	public String getPlatformtitle() {
		return platformtitle;
	}

	public void setPlatformtitle(String platformtitle) {
		this.platformtitle = platformtitle;
	}

	public String getPlatformurl() {
		return platformurl;
	}

	public void setPlatformurl(String platformurl) {
		this.platformurl = platformurl;
	}

	public String getShowmessage() {
		return showmessage;
	}

	public void setShowmessage(String showmessage) {
		this.showmessage = showmessage;
	}

	public String getPlatformid() {
		return platformid;
	}

	public void setPlatformid(String platformid) {
		this.platformid = platformid;
	}

	public String getParamsurl() {
		return paramsurl;
	}

	public void setParamsurl(String paramsurl) {
		this.paramsurl = paramsurl;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	/**
	 * Lists every field with its quotes, so empty strings from absent keys show as ''.
	 */
	@Override
	public String toString() {
		return "RebateGoodsDataDetail{" +
				"id='" + id + '\'' +
				", goodsid='" + goodsid + '\'' +
				", goodsname='" + goodsname + '\'' +
				", goodsimgurl='" + goodsimgurl + '\'' +
				", goodsmonthcount='" + goodsmonthcount + '\'' +
				", shopname='" + shopname + '\'' +
				", returnurl='" + returnurl + '\'' +
				", paramsurl='" + paramsurl + '\'' +
				", returnrate='" + returnrate + '\'' +
				", goodsamount='" + goodsamount + '\'' +
				", goodsurl='" + goodsurl + '\'' +
				", coupontamount='" + coupontamount + '\'' +
				", returnamount='" + returnamount + '\'' +
				", platformtitle='" + platformtitle + '\'' +
				", platformurl='" + platformurl + '\'' +
				", platformid='" + platformid + '\'' +
				", showmessage='" + showmessage + '\'' +
				", top='" + top + '\'' +
				'}';
	}
}
