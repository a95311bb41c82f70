/*
 * Holds one user profile parsed from JSON, converting three Unix-second timestamps into MM/dd/yyyy
 * strings and building a full avatar URL. It also composes a display line from album and subject
 * titles and, when an "albumlist" object is present, parses it into an AlbumDetail. Absent values
 * fall back to "" or 0, except distance, which keeps 0.0, and shaituStr and albumDetail, which
 * stay null.
 */
package com.jallenor.app.bean;

import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class FeedUser extends BaseObject {
	// 用户id
	private String uId;
	// 性别
	private int sex;
	// 标签
	private String tags;
	// 用户名
	private String userName;
	// 昵称
	private String name;

	/**
	 * Stays 0.0 unless parse reads a numeric "distance".
	 */
	private double distance = 0.0d;
	// 备注
	private String note;
	private int dateLine;

	private String datalineStr;
	// 最后登陆时间
	private int lastLogin;
	// 更新时间
	private String updateTimeStr;
	private int updateTime;
	// 用户头像
	private String avatarFile;

	private String events;

	private String shaituStr;

	private String lastLoginStr;

	/**
	 * Returns null unless parse found an "albumlist" object.
	 */
	public AlbumDetail getAlbumDetail() {
		return albumDetail;
	}

	// feed.rp
	private int rp;

	private AlbumDetail albumDetail;

	private String qq;
	private String weixin;

	@Override
	protected void parse(JSONObject jsonObject) {
		uId = jsonObject.optString("uid");
		sex = jsonObject.optInt("sex");
		tags = jsonObject.optString("tags");
		userName = jsonObject.optString("username");
		name = jsonObject.optString("name");
		events = jsonObject.optString("event");
		try {
			// Any failure, such as a missing key or text that is not a number, is caught and
			// leaves distance at its previous value.
			distance = Double.parseDouble(jsonObject.getString("distance"));
		} catch (Exception e) {

		}
		note = jsonObject.optString("note");
		dateLine = jsonObject.optInt("dateline");
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// Cast to long first so that seconds times 1000 cannot overflow int; the same pattern
		// repeats for updateTime and lastLogin below.
		Date dt = new Date(((long) dateLine) * 1000);
		datalineStr = sdf.format(dt);

		updateTime = jsonObject.optInt("updatetime");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		Date dt1 = new Date(((long) updateTime) * 1000);
		updateTimeStr = sdf1.format(dt1);

		lastLogin = jsonObject.optInt("lastlogin");
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yyyy");
		Date dt2 = new Date(((long) lastLogin) * 1000);
		lastLoginStr = sdf2.format(dt2);

		// The prefix is added even when "avatarfile" is absent, which leaves just the prefix.
		avatarFile = "http://api.example/data/avatar/"
				+ jsonObject.optString("avatarfile");
		// shaituStr stays null when albumname is empty or absent, since TextUtils.isEmpty treats
		// "" and null alike.
		if (!TextUtils.isEmpty(jsonObject.optString("albumname"))) {

			shaituStr = jsonObject.optString("albumname");
			if (!TextUtils.isEmpty(jsonObject.optString("subjecttitle"))) {
				// With subjecttitle "Spring" and albumname "Trip" the result is "#Spring# Trip".
				shaituStr = "#"+jsonObject.optString("subjecttitle")+"# "+shaituStr;
			}
		}
		rp = jsonObject.optInt("rp");
		// has alone is not enough: a key holding an array or a string makes optJSONObject return
		// null, and that case is skipped.
		if (jsonObject.has("albumlist")) {
			if (jsonObject.optJSONObject("albumlist") != null) {
				// Logs the raw album JSON at debug level under the tag "xinplus" before parsing
				// it.
				Log.d("xinplus", jsonObject.optJSONObject("albumlist")
						.toString());
				albumDetail = new AlbumDetail();
				albumDetail.parse(jsonObject.optJSONObject("albumlist"));
			}
		}

		qq = jsonObject.optString("qq");
		weixin = jsonObject.optString("weixin");

	}

	public String getShaituStr() {
		return shaituStr;
	}

	/**
	 * A later parse overwrites this only when albumname is non-empty.
	 */
	public void setShaituStr(String shaituStr) {
		this.shaituStr = shaituStr;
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

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public void setDateLine(int dateLine) {
		this.dateLine = dateLine;
	}

	public String getUpdateTimeStr() {
		return updateTimeStr;
	}

	public void setUpdateTimeStr(String updateTimeStr) {
		this.updateTimeStr = updateTimeStr;
	}

	public int getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(int updateTime) {
		this.updateTime = updateTime;
	}

	public String getAvatarFile() {
		return avatarFile;
	}

	public void setAvatarFile(String avatarFile) {
		this.avatarFile = avatarFile;
	}

	public String getEvents() {
		return events;
	}

	public void setEvents(String events) {
		this.events = events;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public int getLastLogin() {
		return lastLogin;
	}

	public void setLastLogin(int lastLogin) {
		this.lastLogin = lastLogin;
	}

	public String getLastLoginStr() {
		return lastLoginStr;
	}

	public void setLastLoginStr(String lastLoginStr) {
		this.lastLoginStr = lastLoginStr;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getRp() {
		return rp;
	}

	public void setRp(int rp) {
		this.rp = rp;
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
}
