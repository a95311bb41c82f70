/*
 * Holds one event category read from a JSON object, with its picture name turned into a full URL
 * at parse time.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 活动分类实体类
 */
@SuppressWarnings({ "serial" })
public class EventCat extends BaseObject {

	private int cid;
	private String cName;
	private String cPic;
	private String cTemplate;
	private String eventpkg;
	private int isdoing;

	@Override
	protected void parse(JSONObject obj) {
		// optInt and optString yield 0 and "" for absent keys, so a sparse object still parses
		// without error.
		cid = obj.optInt("classid");
		cName = obj.optString("classname");
		eventpkg = obj.optString("eventpkg");
		// The server prefix is prepended even when "pic" is absent, which leaves just the prefix.
		cPic = "http://api.example/home/"+obj.optString("pic");
		cTemplate = obj.optString("template");
		// Kept as the raw integer; 0 when the key is missing.
		isdoing = obj.optInt("isdoing");
	}
	
	public int getIsdoing() {
		return isdoing;
	}

	public void setIsdoing(int isdoing) {
		this.isdoing = isdoing;
	}

	public int getCid() {
		return cid;
	}

	public void setCid(int cid) {
		this.cid = cid;
	}

	public String getcName() {
		return cName;
	}

	public void setcName(String cName) {
		this.cName = cName;
	}

	public String getcPic() {
		return cPic;
	}

	public void setcPic(String cPic) {
		this.cPic = cPic;
	}

	public String getcTemplate() {
		return cTemplate;
	}

	public void setcTemplate(String cTemplate) {
		this.cTemplate = cTemplate;
	}

	public String getEventpkg() {
		return eventpkg;
	}

	public void setEventpkg(String eventpkg) {
		this.eventpkg = eventpkg;
	}

	// isdoing is left out of this text.
	@Override
	public String toString() {
		return "EventCat [cid=" + cid + ", cName=" + cName + ", cPic=" + cPic
				+ ", cTemplate=" + cTemplate + ", eventpkg=" + eventpkg + "]";
	}

}
