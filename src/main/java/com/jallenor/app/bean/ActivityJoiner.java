/*
 * Maps one participant record of an activity from JSON into flat fields, and derives a display
 * date string and a full avatar address while parsing. All reads use opt* accessors, so missing
 * keys give 0 or an empty string instead of failing.
 */
package com.jallenor.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class ActivityJoiner extends BaseObject {	
	private int eventid;
	private int uid;
	private String username;
	/**
	 * Seconds since the Unix epoch, as the multiply by 1000 in parse shows. datelineStr is its
	 * formatted copy and is not refreshed by setDateline.
	 */
	private int dateline;
	private int status;
	private int fellow;
	private String template;
	private int isadmin;
	private String avatarfile;	
	private String qq;
	private String weixin;
	private int sex;
	private int ownerAdmin;
	private String datelineStr;

	@Override
	protected void parse(JSONObject obj) {
		eventid = obj.optInt("eventid");
		uid = obj.optInt("uid");
		username = obj.optString("username");
		dateline = obj.optInt("dateline");
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// The 1000L literal makes the multiply long. For example, 1,000,000,000 seconds gives
		// 1,000,000,000,000 ms, which is past the int limit of 2,147,483,647, so an int multiply
		// would wrap. A missing dateline reads as 0 and formats as the epoch day in the device's
		// default time zone.
		Date dt = new Date(dateline * 1000L);
		datelineStr = sdf.format(dt);
		
		status = obj.optInt("status");
		template = obj.optString("template");
		fellow  = obj.optInt("fellow");
		isadmin = obj.optInt("isadmin");
		avatarfile = obj.optString("avatarfile");
		// The fixed base is prefixed even when the key is absent, so avatarfile then holds only
		// the base path.
		avatarfile = "http://app.server.example/data/avatar/" + avatarfile;
		qq = obj.optString("qq");
		weixin = obj.optString("weixin");
		// ownerAdmin comes from the "canadmin" key, not from a key named after the field.
		ownerAdmin = obj.optInt("canadmin");
	}

	public int getEventid() {
		return eventid;
	}

	public void setEventid(int eventid) {
		this.eventid = eventid;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getDateline() {
		return dateline;
	}

	public void setDateline(int dateline) {
		this.dateline = dateline;
	}

	public String getDatelineStr() {
		return datelineStr;
	}

	public void setDatelineStr(String datelineStr) {
		this.datelineStr = datelineStr;
	}
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getFellow() {
		return fellow;
	}

	public void setFellow(int fellow) {
		this.fellow = fellow;
	}

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

	public int getIsadmin() {
		return isadmin;
	}

	public void setIsadmin(int isadmin) {
		this.isadmin = isadmin;
	}

	public String getAvatarfile() {
		return avatarfile;
	}

	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}

	public String getQq() {
		return qq;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public String getWeixin() {
		return weixin;
	}

	public void setWeixin(String weixin) {
		this.weixin = weixin;
	}
	
	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}
	
	public int getOwnerAdmin() {
		return ownerAdmin;
	}

	public void setOwnerAdmin(int ownerAdmin) {
		this.ownerAdmin = ownerAdmin;
	}
}
