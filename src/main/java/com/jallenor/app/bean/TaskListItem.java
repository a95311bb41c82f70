/*
 * Copies one task list entry's fields from a JSON object with optString and optInt, so a missing
 * key gives an empty string or 0 and never throws. Unlike TaskDetailBean, it keeps the dateline
 * raw with no formatted date. totalpricetip has no setter, so only parse writes it.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class TaskListItem extends BaseObject {

	private String gid;
	private String title;
	private String category;
	private String chance;
	//价格
	private String price;
	private String icon;
	private String count;
	private String counted;
	private String available;
	/**
	 * Read from the JSON key "pricetips", plural.
	 */
	private String pricetips;
	private String statustips;
	private String tips;
	/**
	 * Raw seconds value from "dateline"; 0 when the key is missing or not a number.
	 */
	private int dateLine;
	//标签显示
	private String showLabel;
	/**
	 * Kept as the raw string from "showlabelcolor"; no colour parsing happens here.
	 */
	private String showLabelColor;
	private String mainstatus;
	private String totalpricetip;
	
	@Override
	protected void parse(JSONObject obj) {
		// Each field is overwritten on every call, so parsing again replaces values rather than
		// merging them.
		setGid(obj.optString("gid"));
		setTitle(obj.optString("title"));
		setCategory(obj.optString("category"));
		setChance(obj.optString("chance"));
		setPrice(obj.optString("price"));
		setIcon(obj.optString("icon"));
		setCount(obj.optString("count"));
		setCounted(obj.optString("counted"));
		setAvailable(obj.optString("available"));
		setPricetips(obj.optString("pricetips"));
		setStatustips(obj.optString("statustips"));
		setTips(obj.optString("tips"));
		// optInt also converts a numeric string such as "1500000000" to its int value.
		setDateLine(obj.optInt("dateline"));
		setShowLabel(obj.optString("showlabel"));
		setShowLabelColor(obj.optString("showlabelcolor"));
		setMainstatus(obj.optString("mainstatus"));
		// Assigned directly because the field has no setter; a fresh object holds null until parse
		// runs.
		totalpricetip = obj.optString("totalpricetip");
		
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getChance() {
		return chance;
	}

	public void setChance(String chance) {
		this.chance = chance;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCounted() {
		return counted;
	}

	public void setCounted(String counted) {
		this.counted = counted;
	}

	public String getAvailable() {
		return available;
	}

	public void setAvailable(String available) {
		this.available = available;
	}

	public String getPricetips() {
		return pricetips;
	}

	public void setPricetips(String pricetips) {
		this.pricetips = pricetips;
	}

	public String getStatustips() {
		return statustips;
	}

	public void setStatustips(String statustips) {
		this.statustips = statustips;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getDateLine() {
		return dateLine;
	}

	public void setDateLine(int dateLine) {
		this.dateLine = dateLine;
	}

	public String getShowLabel() {
		return showLabel;
	}

	public void setShowLabel(String showLabel) {
		this.showLabel = showLabel;
	}

	public String getShowLabelColor() {
		return showLabelColor;
	}

	public void setShowLabelColor(String showLabelColor) {
		this.showLabelColor = showLabelColor;
	}
	
	public String getMainstatus() {
		return mainstatus;
	}

	public void setMainstatus(String mainstatus) {
		this.mainstatus = mainstatus;
	}

	/**
	 * Returns null before parse, and an empty string when the key was absent.
	 */
	public String getTotalpricetip() {
		return totalpricetip;
	}

}
