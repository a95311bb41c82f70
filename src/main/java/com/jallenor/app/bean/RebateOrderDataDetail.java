/*
 * One order record copied from JSON, plus a formatted text form of its timestamp. Most keys are
 * stored as strings, available as an int and dateline as a long. datelineStr is derived only
 * inside parse, so setDateline leaves it unchanged.
 */
package com.jallenor.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class RebateOrderDataDetail extends BaseObject{
		
	private String id;
	private String uid;
	private String goodsid;
	private String goodsname;
	private String orderid;
	private String goodscount;
	private String payamount;
	private String returnamount;
	private String platform;
	/**
	 * optInt gives 0 when the key is absent or not numeric.
	 */
	private int available;
	private String moneylogid;
	/**
	 * optLong gives 0 when the key is missing, and the formatted string then shows the epoch start
	 * in the device's time zone.
	 */
	private long dateline;
	private String datelineStr;
	private String pic;
	
	
	@Override
	protected void parse(JSONObject json) {
		id = json.optString("id");
		uid = json.optString("uid");
		goodsid = json.optString("goodsid");
		goodsname = json.optString("goodsname");
		orderid = json.optString("orderid");
		goodscount = json.optString("goodscount");
		payamount = json.optString("payamount");
		returnamount = json.optString("returnamount");
		platform = json.optString("platform");
		available = json.optInt("available");
		moneylogid = json.optString("moneylogid");
		dateline = json.optLong("dateline");
		pic = json.optString("pic");
		
		// dateline is in seconds
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		// Seconds become milliseconds for Date. A dateline of 90 gives 90000 ms, which formats as
		// 00:01:30 on the epoch day in UTC.
		Date dt=new Date(dateline*1000L);
		// The formatter uses the default locale and time zone, so the same dateline can produce
		// different text on different devices.
		String sDateTime=sdf.format(dt);
		datelineStr = sDateTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getGoodsid() {
		return goodsid;
	}

	public void setGoodsid(String goodsid) {
		this.goodsid = goodsid;
	}

	public String getGoodsname() {
		return goodsname;
	}

	public void setGoodsname(String goodsname) {
		this.goodsname = goodsname;
	}

	public String getOrderid() {
		return orderid;
	}

	public void setOrderid(String orderid) {
		this.orderid = orderid;
	}

	public String getGoodscount() {
		return goodscount;
	}

	public void setGoodscount(String goodscount) {
		this.goodscount = goodscount;
	}

	public String getPayamount() {
		return payamount;
	}

	public void setPayamount(String payamount) {
		this.payamount = payamount;
	}

	public String getReturnamount() {
		return returnamount;
	}

	public void setReturnamount(String returnamount) {
		this.returnamount = returnamount;
	}

	public String getPlatform() {
		return platform;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public int getAvailable() {
		return available;
	}

	public void setAvailable(int available) {
		this.available = available;
	}

	public String getMoneylogid() {
		return moneylogid;
	}

	public void setMoneylogid(String moneylogid) {
		this.moneylogid = moneylogid;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Holds the text built in parse, or whatever setDatelineStr last stored.
	 */
	public String getDatelineStr() {
		return datelineStr;
	}

	public void setDatelineStr(String datelineStr) {
		this.datelineStr = datelineStr;
	}

	/**
	 * Prints dateline and datelineStr without quotes and available inside quotes.
	 */
	@Override
	public String toString() {
		return "RebateOrderDataDetail{" +
				"id='" + id + '\'' +
				", uid='" + uid + '\'' +
				", goodsid='" + goodsid + '\'' +
				", goodsname='" + goodsname + '\'' +
				", orderid='" + orderid + '\'' +
				", goodscount='" + goodscount + '\'' +
				", payamount='" + payamount + '\'' +
				", returnamount='" + returnamount + '\'' +
				", platform='" + platform + '\'' +
				", available='" + available + '\'' +
				", moneylogid='" + moneylogid + '\'' +
				", dateline=" + dateline +
				", datelineStr=" + datelineStr +
				", pic='" + pic + '\'' +
				'}';
	}
}
