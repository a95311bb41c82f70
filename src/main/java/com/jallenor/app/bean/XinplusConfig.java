/*
 * Holds app configuration read from one JSON object: a list visibility flag, a send-heart flag and
 * its tip text, a phone string and a polling interval in minutes. parse reads the three required
 * keys first and the two optional ones last. Getters and setters expose each value.
 */
package com.jallenor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class XinplusConfig extends BaseObject {

	// read from "hidedashenlist"
	private int isShowDashenList = 0;

	private String phone;

	private int sendHeart = 0;
	/**
	 * Stays 0 when "poll_minutes" is absent, or when parse stops early.
	 */
	private int pollMinutes = 0;
	
	private String sendhearttips;

	@Override
	protected void parse(JSONObject jsonObject)  {

		try{

		// The flag comes from the "hidedashenlist" key. getInt and getString throw on a missing
		// key, and the empty catch then ends parse, so phone and pollMinutes are not read on that
		// call even though they use opt methods.
		isShowDashenList = jsonObject.getInt("hidedashenlist");
		sendHeart = jsonObject.getInt("sendheart");
		sendhearttips = jsonObject.getString("sendhearttips");
		// Reached only when the three required keys parsed; in that case a missing "phone" gives
		// an empty string.
		phone = jsonObject.optString("phone");
		pollMinutes = jsonObject.optInt("poll_minutes");
		}
		catch (JSONException e){

		}
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getIsShowDashenList() {
		return isShowDashenList;
	}

	public void setIsShowDashenList(int isShowDashenList) {
		this.isShowDashenList = isShowDashenList;
	}

	public int getSendHeart() {
		return sendHeart;
	}

	public void setSendHeart(int sendHeart) {
		this.sendHeart = sendHeart;
	}

	public String getSendhearttips() {
		return sendhearttips;
	}

	public void setSendhearttips(String sendhearttips) {
		this.sendhearttips = sendhearttips;
	}

	public int getPollMinutes() {
		return pollMinutes;
	}

	public void setPollMinutes(int pollMinutes) {
		this.pollMinutes = pollMinutes;
	}
}
