/*
 * Holds one activity shown on the home list, parsed from a flat JSON object. Most identifiers and
 * counters are kept as strings, with "" for absent keys, while sex and isTop are ints defaulting
 * to 0. The creation time is kept as Unix seconds and as an MM/dd/yyyy string, and the avatar name
 * becomes a full URL.
 */
package com.jallenor.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class HomeActivityItem extends BaseObject {

	private String eventId;

	private String uId;
	
	private int sex;
	
	private String userName;
	
	private String title;
	
	private String classId;
	
	/**
	 * Kept as text; a missing count reads as "" rather than 0.
	 */
	private String memberNum;
	
	private String followNum;
	
	private String viewNum;

	private String avatarFile;
	
	private String typeId;
	
	private String typeIcon;
	
	private String className;

	private int dateLine;
	
	private String datalineStr;
	
	/**
	 * Raw integer flag from "istop", not a boolean; 0 when absent.
	 */
	private int isTop;


	@Override
	protected void parse(JSONObject jsonObject) {
		eventId = jsonObject.optString("eventid");
		uId = jsonObject.optString("uid");
		userName = jsonObject.optString("username");
		// optInt yields 0 for a missing or non-numeric sex.
		sex = jsonObject.optInt("sex");
		title = jsonObject.optString("title");
		dateLine = jsonObject.optInt("dateline");
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// Seconds are widened to long before the 1000 multiply, so a dateline like 1,600,000,000
		// becomes 1,600,000,000,000 ms instead of overflowing int.
		Date dt = new Date(((long) dateLine) * 1000);
		// Uses the device's default time zone, so near midnight the shown day depends on where the
		// app runs.
		datalineStr = sdf.format(dt);
		classId = jsonObject.optString("classid");
		memberNum = jsonObject.optString("membernum");
		followNum = jsonObject.optString("follownum");
		viewNum = jsonObject.optString("viewnum");
		
		// The avatar prefix is prepended unconditionally; an absent "avatarfile" gives only the
		// prefix.
		avatarFile = "http://api.example/data/avatar/"+jsonObject.optString("avatarfile");
		typeId = jsonObject.optString("typeid");
		typeIcon = jsonObject.optString("typeicon");
		className = jsonObject.optString("classname");
		isTop = jsonObject.optInt("istop");
	}

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getMemberNum() {
		return memberNum;
	}

	public void setMemberNum(String memberNum) {
		this.memberNum = memberNum;
	}

	public String getFollowNum() {
		return followNum;
	}

	public void setFollowNum(String followNum) {
		this.followNum = followNum;
	}

	public String getViewNum() {
		return viewNum;
	}

	public void setViewNum(String viewNum) {
		this.viewNum = viewNum;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getTypeIcon() {
		return typeIcon;
	}

	public void setTypeIcon(String typeIcon) {
		this.typeIcon = typeIcon;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getDatalineStr() {
		return datalineStr;
	}

	public void setDatalineStr(String datalineStr) {
		this.datalineStr = datalineStr;
	}

	public int getDateLine() {
		return dateLine;
	}

	/**
	 * Does not refresh datalineStr, which only parse derives from dateLine.
	 */
	public void setDateLine(int dateLine) {
		this.dateLine = dateLine;
	}

	public String getAvatarFile() {
		return avatarFile;
	}

	public void setAvatarFile(String avatarFile) {
		this.avatarFile = avatarFile;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

}
