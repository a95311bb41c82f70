/*
 * Holds one game class entry read from flat JSON keys: its ids, ordering, counts, template,
 * picture and status messages for the current activity. Every field is read with opt* accessors,
 * so absent keys give 0 for numbers and an empty string for text instead of an exception.
 */
package com.jallenor.app.bean;

import android.util.Log;

import org.json.JSONObject;

public class CurrentGame extends BaseObject {
	private int classid;
	private int pknum;
	private String classname;
	private String eventpkg;
	private int displayorder;
	private String template;
	private String pic;
	private String updatemsg;
	private int poster;
	
	private String currentactivity;
	private String activitystopmsg;
	@Override
	protected void parse(JSONObject obj) {
		// Logs the whole raw object at debug level on each parse, so large replies appear in full
		// in the log output.
		Log.d("hebinbinbin", "hebinbinbin: "+obj.toString());
		classid = obj.optInt("classid");
		displayorder = obj.optInt("displayorder");
		poster = obj.optInt("poster");
		pknum = obj.optInt("pknum");
		classname = obj.optString("classname");
		eventpkg = obj.optString("eventpkg");
		template = obj.optString("template");
		// pic is stored exactly as received, without the base prefix that AlbumDetail adds.
		pic = obj.optString("pic");
		updatemsg = obj.optString("updatemsg");
		// currentactivity and activitystopmsg are kept as plain strings; their contents are not
		// parsed here.
		currentactivity = obj.optString("currentactivity");
		activitystopmsg = obj.optString("activitystopmsg");
	}
	
	public int getPknum() {
		return pknum;
	}

	public void setPknum(int pknum) {
		this.pknum = pknum;
	}

	public int getClassid() {
		return classid;
	}
	public void setClassid(int classid) {
		this.classid = classid;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public String getEventpkg() {
		return eventpkg;
	}
	public void setEventpkg(String eventpkg) {
		this.eventpkg = eventpkg;
	}
	public int getPoster() {
		return poster;
	}
	public void setPoster(int poster) {
		this.poster = poster;
	}
	public String getTemplate() {
		return template;
	}
	public void setTemplate(String template) {
		this.template = template;
	}
	public int getDisplayorder() {
		return displayorder;
	}
	public void setDisplayorder(int displayorder) {
		this.displayorder = displayorder;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public String getUpdatemsg() {
		return updatemsg;
	}
	public void setUpdatemsg(String updatemsg) {
		this.updatemsg = updatemsg;
	}
	public String getCurrentactivity() {
		return currentactivity;
	}
	public void setCurrentactivity(String currentactivity) {
		this.currentactivity = currentactivity;
	}
	public String getActivitystopmsg() {
		return activitystopmsg;
	}
	public void setActivitystopmsg(String activitystopmsg) {
		this.activitystopmsg = activitystopmsg;
	}

}
