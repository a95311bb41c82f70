/*
 * Reads the nested "detail" object of an exchange-goods response into flat fields, converting two
 * values on the way. The Unix-seconds "dateline" is also kept as an MM/dd/yyyy string, and the
 * integer "price" is divided by 100 into a double. Every other field is copied as read, with
 * optString and optInt giving "" and 0 for absent keys.
 */
package com.jallenor.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ExchangeGoodsDetail extends BaseObject {

	private String uncounted;
	private String icon;
	private int count;
	private String fileurl;
	private String image;
	/**
	 * Seconds since the epoch, as sent; datelineStr is derived from it only during parse.
	 */
	private long dateline;
	private String datelineStr;
	private String available;
	private int chance;
	private int category;
	private String title;
	private int rate;
	private double price;
	private int counted;
	private String gid;
	private String note;

	@Override
	protected void parse(JSONObject jsonObject) {
		JSONObject obj;
		try {
			// Only this lookup can throw; if "detail" is missing, every field keeps its Java
			// default (null, 0 or 0.0).
			obj = jsonObject.getJSONObject("detail");
			uncounted = obj.optString("uncounted");
			icon = obj.optString("icon");
			count = obj.optInt("count");
			fileurl = obj.optString("fileurl");
			image = obj.optString("image");
			dateline = obj.optLong("dateline");
			SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
			// Seconds are scaled to milliseconds; the long field and 1000L keep the product in 64
			// bits, so 1,500,000,000 becomes 1,500,000,000,000 ms without overflow.
			Date dt = new Date(dateline * 1000L);
			// Formatted in the device's default time zone, so the same dateline can show different
			// days in different zones; an absent dateline formats the epoch.
			datelineStr = sdf.format(dt);
			available = obj.optString("available");
			chance = obj.optInt("chance");
			category = obj.optInt("category");
			title = obj.optString("title");
			rate = obj.optInt("rate");
			// Scaled down by 100, so 1299 becomes 12.99; dividing by 100.0 keeps the fraction that
			// integer division would drop.
			price = obj.optInt("price") / 100.0;
			counted = obj.optInt("counted");
			gid = obj.optString("gid");
			note = obj.optString("note");
		} catch (JSONException e) {
		}
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public int getCounted() {
		return counted;
	}

	public void setCounted(int counted) {
		this.counted = counted;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public int getChance() {
		return chance;
	}

	public void setChance(int chance) {
		this.chance = chance;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getUncounted() {
		return uncounted;
	}

	public void setUncounted(String uncounted) {
		this.uncounted = uncounted;
	}

	public String getFileurl() {
		return fileurl;
	}

	public void setFileurl(String fileurl) {
		this.fileurl = fileurl;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}
	
	public String getDatelineStr() {
		return datelineStr;
	}

	/**
	 * Independent of dateline: setDateline leaves this string as it was.
	 */
	public void setDatelineStr(String datelineStr) {
		this.datelineStr = datelineStr;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	@Override
	public String toString() {
		return "ExchangeGoodsDetail{" +
				"uncounted='" + uncounted + '\'' +
				", icon='" + icon + '\'' +
				", count=" + count +
				", fileurl='" + fileurl + '\'' +
				", image='" + image + '\'' +
				", dateline=" + dateline +
				", datelineStr='" + datelineStr + '\'' +
				", available='" + available + '\'' +
				", chance=" + chance +
				", category=" + category +
				", title='" + title + '\'' +
				", rate=" + rate +
				", price=" + price +
				", counted=" + counted +
				", gid='" + gid + '\'' +
				", note='" + note + '\'' +
				'}';
	}
}
