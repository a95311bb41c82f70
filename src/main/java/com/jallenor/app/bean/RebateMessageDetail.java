/*
 * One message entry, copying fifteen string keys from a JSON object into fields. Two getters,
 * getNname and getName, both return the same name field. Values are stored as raw text, and
 * optString turns absent keys into empty strings.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class RebateMessageDetail extends BaseObject {

	
	private String goodsid;
	private String returnamount;
	/**
	 * Kept as text; no lookup of the user is made here.
	 */
	private String uid;
	private String name;
	/**
	 * Stored as received; loading it as an image is left to the caller.
	 */
	private String userphoto;
	private String returnurl;
	private String paramsurl;
	/**
	 * Raw text with no numeric parsing.
	 */
	private String returnrate;
	private String goodsamount;
	private String goodsname;
	private String goodsimgurl;
	private String goodsurl;
	private String platformid;
	private String platformtitle;
	private String platformurl;
	/**
	 * Every key uses optString, so this never throws and each field ends non-null after a parse.
	 * Calling it again overwrites all fields.
	 */
	@Override
	protected void parse(JSONObject json) {
		goodsid = json.optString("goodsid");
		returnamount = json.optString("returnamount");
		uid = json.optString("uid");
		name = json.optString("name");
		userphoto = json.optString("userphoto");
		returnurl = json.optString("returnurl");
		paramsurl = json.optString("paramsurl");
		returnrate = json.optString("returnrate");
		goodsname = json.optString("goodsname");
		goodsimgurl = json.optString("goodsimgurl");
		goodsamount = json.optString("goodsamount");
		goodsurl = json.optString("goodsurl");
		
		// The platform keys are read last, but order does not matter since each field is
		// independent.
		platformid = json.optString("platformid");
		platformtitle = json.optString("platformtitle");
		platformurl = json.optString("platformurl");
	}
	public String getGoodsid() {
		return goodsid;
	}
	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}
	public String getReturnamount() {
		return returnamount;
	}
	public void setReturnamount(String returnamount) {
		this.returnamount = returnamount;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	/**
	 * Returns name, the same value as getName further down.
	 */
	public String getNname() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUserphoto() {
		return userphoto;
	}
	public void setUserphoto(String userphoto) {
		this.userphoto = userphoto;
	}
	public String getReturnurl() {
		return returnurl;
	}
	public void setReturnurl(String returnurl) {
		this.returnurl = returnurl;
	}
	public String getReturnrate() {
		return returnrate;
	}
	public void setReturnrate(String returnrate) {
		this.returnrate = returnrate;
	}
	public String getGoodsamount() {
		return goodsamount;
	}
	public void setGoodsamount(String goodsamount) {
		this.goodsamount = goodsamount;
	}
	public String getGoodsname() {
		return goodsname;
	}
	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}
	public String getGoodsimgurl() {
		return goodsimgurl;
	}
	public void setGoodsimgurl(String goodsimgurl) {
		this.goodsimgurl = goodsimgurl;
	}
	public String getGoodsurl() {
		return goodsurl;
	}
	public void setGoodsurl(String goodsurl) {
		this.goodsurl = goodsurl;
	}
	public String getPlatformid() {
		return platformid;
	}
	public void setPlatformid(String platformid) {
		this.platformid = platformid;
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


	/**
	 * Prints fields in the order they were parsed, with empty strings shown as ''.
	 */
	@Override
	public String toString() {
		return "RebateMessageDetail{" +
				"goodsid='" + goodsid + '\'' +
				", returnamount='" + returnamount + '\'' +
				", uid='" + uid + '\'' +
				", name='" + name + '\'' +
				", userphoto='" + userphoto + '\'' +
				", returnurl='" + returnurl + '\'' +
				", paramsurl='" + paramsurl + '\'' +
				", returnrate='" + returnrate + '\'' +
				", goodsamount='" + goodsamount + '\'' +
				", goodsname='" + goodsname + '\'' +
				", goodsimgurl='" + goodsimgurl + '\'' +
				", goodsurl='" + goodsurl + '\'' +
				", platformid='" + platformid + '\'' +
				", platformtitle='" + platformtitle + '\'' +
				", platformurl='" + platformurl + '\'' +
				'}';
	}

	/**
	 * Same field as getNname, so either can be used by callers.
	 */
	public String getName() {
		return name;
	}

	/**
	 * paramsurl is parsed and printed like the others; this getter and setter pair exposes it.
	 */
	public String getParamsurl() {
		return paramsurl;
	}

	public void setParamsurl(String paramsurl) {
		this.paramsurl = paramsurl;
	}
}
