/*
 * Maps one album record, as used by album lists and single-album responses, into fields. Along the
 * way it converts epoch-second times into MM/dd/yyyy strings, prefixes the cover picture path with
 * a fixed base, and builds nested PicDetail, Userinfo and Comment objects from embedded JSON. Some
 * keys are read only when present, so those fields keep earlier values when absent; others are
 * reset to 0 or an empty string by opt* reads.
 */
package com.jallenor.app.bean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumDetail extends BaseObject {

	public int weekindex;
	public String currentstatus;
	public int weekhot;
	public String className;
	/**
	 * Defaults to 0 and is overwritten only when the response carries "isalbumclick".
	 */
	private int isalbumclick = 0;
	private int rank;
	private int hot;
	private int classid;
	/**
	 * 用户资料类
	 */
	private Userinfo userinfo;

	private String albumId;
	/** 专辑名称 */
	private String albumName;

	private int dateLine;
	private int updateTime;
	/** 点击数 */
	private int albumClick;
	/** 图片数量 */
	private int picNum;
	private int picFlag;
	private String targetIds;
	private int friend;
	// 访问专辑密码
	private String password;
	// 用户ID
	private String uId;
	private String userName;
	private String datalineStr;
	private String updateTimeStr;
	/** 图片 */
	private String pic;
	/**
	 * 图片集合
	 */
	private List<PicDetail> picList;
	
	private int replyid;
	private int replynum;
	public int isTop = 0;
	/**
	 * Filled from "replylist" during parse. It starts empty and stays empty when that array is
	 * missing.
	 */
	private LinkedList<Comment> comments = new LinkedList<Comment>();

	private int sid;
	private String sname;

	@Override
	protected void parse(JSONObject obj) {
		
		// rank, sid and sname are guarded by has(). A record without them keeps the current value,
		// which is 0 or null on a fresh object.
		if(obj.has("rank"))
			rank = obj.optInt("rank");
		
		if(obj.has("sid"))
			sid = obj.optInt("sid");
		
		albumId = obj.optString("albumid");
		albumName = obj.optString("albumname");
		
		if(obj.has("sname"))
			sname = obj.optString("sname");
		
		uId = obj.optString("uid");
		userName = obj.optString("username");
		dateLine = obj.optInt("dateline");
		
		// getInt accepts numbers and numeric strings. Any other value throws, the exception is
		// printed, and hot keeps its previous value.
		if(obj.has("hot")){
			try {
				hot = obj.getInt("hot");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// Both timestamps are seconds multiplied as long. For example, dateline 86400 becomes
		// 86,400,000 ms, which formats as 01/02/1970 in a UTC zone.
		Date dt = new Date(dateLine * 1000L);
		datalineStr = sdf.format(dt);
		updateTime = obj.optInt("updatetime");
		SimpleDateFormat sdf1 = new SimpleDateFormat("MM/dd/yyyy");
		Date dt1 = new Date(updateTime * 1000L);
		updateTimeStr = sdf1.format(dt1);
		picNum = obj.optInt("picnum");
		picFlag = obj.optInt("picflag");
		friend = obj.optInt("friend");
		
		password = obj.optString("password");
		targetIds = obj.optString("target_ids");
		// optString returns an empty string for a missing key, so pic is never null after parse
		// and holds just the base path when no picture is given.
		pic = "http://app.server.example/home/" + obj.optString("pic");
		
		// picList stays null when "piclist" is absent, so callers must null-check it. Non-object
		// elements are skipped rather than ending the loop.
		JSONArray array = obj.optJSONArray("piclist");
		if (array != null) {
			picList = new ArrayList<PicDetail>();
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject object = array.optJSONObject(i);
				if (object != null) {
					PicDetail picDetail = new PicDetail();
					picDetail.parse(object);
					picList.add(picDetail);
				}
			}
		}
		// userinfo is created before parsing, so if "userinfo" is not an object it remains a
		// non-null but unfilled Userinfo.
		if (obj.has("userinfo")) {
			userinfo = new Userinfo();
			try {
				userinfo.parse(obj.getJSONObject("userinfo"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		albumClick = obj.optInt("albumclick");
		
		if (obj.has("isalbumclick")) {
			isalbumclick = obj.optInt("isalbumclick");
		}
		// istop, weekhot, weekindex and classid use optInt, so missing keys reset them to 0.
		isTop=obj.optInt("istop");
		weekhot = obj.optInt("weekhot");
		weekindex=obj.optInt("weekindex");
		classid=obj.optInt("classid");
		
		replyid=obj.optInt("replyid");
		replynum=obj.optInt("replynum");

		// getJSONArray throws when "replylist" is missing, and that exception is swallowed.
		// Comments are appended and never cleared, so reparsing the same object duplicates them.
		try {
			JSONArray array2 = obj.getJSONArray("replylist");

			int length2 = array2.length();
			for (int i = 0; i < length2; i++) {
				JSONObject objDoing = array2.getJSONObject(i);
				Comment comment = new Comment();
				comment.parse(objDoing);
				comments.add(comment);
			}
		} catch (JSONException e) {

		}
	}

	/**
	 * Returns the live list, so changes made by callers affect this album.
	 */
	public LinkedList<Comment> getComments() {
		return comments;
	}

	public void setComments(LinkedList<Comment> comments) {
		this.comments = comments;
	}

	public int getReplynum() {
		return replynum;
	}

	public void setReplynum(int replynum) {
		this.replynum = replynum;
	}

	public int getReplyid() {
		return replyid;
	}

	public void setReplyid(int replyid) {
		this.replyid = replyid;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getDatalineStr() {
		return datalineStr;
	}

	/**
	 * Only replaces the cached string; dateLine is not changed.
	 */
	public void setDatalineStr(String dataline) {
		this.datalineStr = dataline;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getAlbumId() {
		return albumId;
	}

	public void setAlbumId(String albumId) {
		this.albumId = albumId;
	}

	public String getuId() {
		return uId;
	}

	public void setuId(String uId) {
		this.uId = uId;
	}

	public int getDateLine() {
		return dateLine;
	}

	public void setDateLine(int dateLine) {
		this.dateLine = dateLine;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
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

	public int getPicNum() {
		return picNum;
	}

	public void setPicNum(int picNum) {
		this.picNum = picNum;
	}

	public int getPicFlag() {
		return picFlag;
	}

	public void setPicFlag(int picFlag) {
		this.picFlag = picFlag;
	}

	public int getFriend() {
		return friend;
	}

	public void setFriend(int friend) {
		this.friend = friend;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getTargetIds() {
		return targetIds;
	}

	public void setTargetIds(String targetIds) {
		this.targetIds = targetIds;
	}

	public List<PicDetail> getPicList() {
		return picList;
	}

	public void setPicList(List<PicDetail> picList) {
		this.picList = picList;
	}

	public int getAlbumClick() {
		return albumClick;
	}

	public void setAlbumClick(int albumClick) {
		this.albumClick = albumClick;
	}

	public int getIsalbumclick() {
		return isalbumclick;
	}

	public void setIsalbumclick(int isalbumclick) {
		this.isalbumclick = isalbumclick;
	}

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public Userinfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(Userinfo userinfo) {
		this.userinfo = userinfo;
	}

	public String getSname() {
		return sname;
	}

	public void setSname(String sname) {
		this.sname = sname;
	}

	public int getHot() {
		return hot;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}
}
