/*
 * Holds one event entry: timing, creator, type, class and counters. parse reads each field with
 * the opt getters and turns avatarfile into a full URL. It also converts the optional "lefttime"
 * into whole hours as text. lefttime stays null when that key is absent.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class MyAction  extends BaseObject {

	/**
	 * endtime and dateline are longs, read with optLong.
	 */
	private long endtime;
	/**
	 * Holds text, not a number. After parse it is "0", a fixed label for under one hour, or the
	 * whole-hour count; it is null when the key is absent.
	 */
	private String lefttime;
	private String typename;
	private int uid;
	private int sex;
	private int viewnum;
	private String typeicon;
	private String classname;
	private String avatarfile;
	private int follownum;
	private long dateline;
	private int eventid;
	private String title;
	private String username;
	private int membernum;
	private int typeid;
	private int classid;

	@Override
	protected void parse(JSONObject obj) { 
		this.endtime = obj.optLong("endtime");
		this.uid = obj.optInt("uid");
		this.sex = obj.optInt("sex");
		this.viewnum = obj.optInt("viewnum");
		this.typeicon = obj.optString("typeicon");
		this.classname = obj.optString("classname");
		this.avatarfile = obj.optString("avatarfile");
		// The prefix is added even when "avatarfile" is missing, which gives the bare prefix.
		this.avatarfile = "http://host.example/data/avatar/" + this.avatarfile;
		this.follownum = obj.optInt("follownum");
		this.dateline = obj.optLong("dateline");
		this.eventid = obj.optInt("eventid");
		this.title = obj.optString("title");
		this.username = obj.optString("username");
		this.typename = obj.optString("typename");
		this.membernum = obj.optInt("membernum");
		this.typeid = obj.optInt("typeid");
		this.classid = obj.optInt("classid");
		if(obj.has("lefttime")){
	        // The value is divided by 60 twice (3600), treating it as seconds and producing hours.
	        long leftTime = obj.optLong("lefttime");
	        // Zero or negative values map to "0". For example, -5 gives "0".
	        if(leftTime <= 0) {
	        	this.lefttime = "0";
	        }else {
		        // Integer division truncates. For example, 3599 / 60 / 60 = 0, so it takes the
		        // label branch, while 1800 also gives 0 and gets the label.
		        if(leftTime/60/60 < 1){
		        	this.lefttime = "小于1";
		        }else{
		        	// Gives the whole-hour count as decimal text. For example, 7200 gives "2", and
		        	// 5399 gives "1" because 5399 / 60 / 60 truncates to 1.
		        	this.lefttime = "" + (leftTime/60/60);
		        }
			} 
		}
	}

	public long getEndtime() {
		return endtime;
	}

	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public String getLefttime() {
		return lefttime;
	}

	public void setLefttime(String lefttime) {
		this.lefttime = lefttime;
	}

	public String getTypename() {
		return typename;
	}

	public void setTypename(String typename) {
		this.typename = typename;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public int getViewnum() {
		return viewnum;
	}

	public void setViewnum(int viewnum) {
		this.viewnum = viewnum;
	}

	public String getTypeicon() {
		return typeicon;
	}

	public void setTypeicon(String typeicon) {
		this.typeicon = typeicon;
	}

	public String getClassname() {
		return classname;
	}

	public void setClassname(String classname) {
		this.classname = classname;
	}

	public String getAvatarfile() {
		return avatarfile;
	}

	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}

	public int getFollownum() {
		return follownum;
	}

	public void setFollownum(int follownum) {
		this.follownum = follownum;
	}

	public long getDateline() {
		return dateline;
	}

	public void setDateline(long dateline) {
		this.dateline = dateline;
	}

	public int getEventid() {
		return eventid;
	}

	public void setEventid(int eventid) {
		this.eventid = eventid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public int getMembernum() {
		return membernum;
	}

	public void setMembernum(int membernum) {
		this.membernum = membernum;
	}

	public int getTypeid() {
		return typeid;
	}

	public void setTypeid(int typeid) {
		this.typeid = typeid;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	/**
	 * Includes every field; string fields are wrapped in single quotes.
	 */
	@Override
	public String toString() {
		return "MyAction{" +
				"endtime=" + endtime +
				", uid=" + uid +
				", sex=" + sex +
				", viewnum=" + viewnum +
				", typeicon='" + typeicon + '\'' +
				", classname='" + classname + '\'' +
				", avatarfile='" + avatarfile + '\'' +
				", follownum=" + follownum +
				", dateline=" + dateline +
				", eventid=" + eventid +
				", lefttime='" + lefttime + '\'' +
				", title='" + title + '\'' +
				", username='" + username + '\'' +
				", typename='" + typename + '\'' +
				", membernum=" + membernum +
				", typeid=" + typeid +
				", classid=" + classid +
				'}';
	}
}
