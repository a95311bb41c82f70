/*
 * Holds a xuanyan string and an index. The constructor starts them at an empty string and 0, and
 * parse refills them from the JSON keys of the same names.
 */
package com.jallenor.app.bean;

import android.annotation.SuppressLint;

import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class Xuanyan extends BaseObject {
	private String xuanyan;
	private int index;

	/**
	 * The defaults match what optString and optInt return for missing keys, so the field is never
	 * null unless setXuanyan is given null.
	 */
	public Xuanyan() {
		xuanyan = "";
		index = 0;
	}

	@Override
	protected void parse( JSONObject jsonObject)  {
		// A missing "xuanyan" gives an empty string and a missing "index" gives 0.
		xuanyan = jsonObject.optString("xuanyan");
		index = jsonObject.optInt("index");
	}

	public String getXuanyan() {
		return xuanyan;
	}

	public void setXuanyan(String xuanyan) {
		this.xuanyan = xuanyan;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
