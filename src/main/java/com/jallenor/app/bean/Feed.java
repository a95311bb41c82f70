/*
 * Models one feed entry parsed from JSON, with nested album, user and doing objects each parsed by
 * its own type only when present. The date is kept both as raw seconds and as an MM/dd/yyyy
 * string, and two flags come from integer fields equal to 1.
 */
package com.jallenor.app.bean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Feed extends BaseObject {
	/**
	 * Constants for the two idType values named beside that field.
	 */
	public static final String TYPE_POP = "doid";
	public static final String TYPE_ALBUM = "albumid";
	// 微博id
	private int feedId;
	private int uId;
	private String userName;
	// 微博的相关联id
	private int id;

	private String idType;// albumid doid

	private AlbumDetail album;

	private FeedUser feedUser;
	private Doing doing;
	// 是否最新
	private boolean isNew = false;
	
	private boolean isTop = false;

	private String datalineStr;
	private int dateline;

	@Override
	protected void parse(JSONObject jsonObject) {
		feedId = jsonObject.optInt("feedid");
		uId = jsonObject.optInt("uid");
		userName = jsonObject.optString("username");
		id = jsonObject.optInt("id");
		idType = jsonObject.optString("idtype");
		// Reads the camel-case key "isTop"; only the value 1 sets the flag, and any other or
		// absent value leaves false.
		isTop = jsonObject.optInt("isTop") == 1;
		// optJSONObject returns null when the key is absent or holds a non-object, in which case
		// album stays null.
		JSONObject objAlbum = jsonObject.optJSONObject("album");
		if (objAlbum != null) {
			album = new AlbumDetail();
			album.parse(objAlbum);
		}
		JSONObject objUser = jsonObject.optJSONObject("user");
		if (objUser != null) {
			feedUser = new FeedUser();
			feedUser.parse(objUser);
		}
		JSONObject objDoing = jsonObject.optJSONObject("doing");
		if (objDoing != null) {
			doing = new Doing();
			doing.parse(objDoing);
			// isnew is read only when a doing object exists; getInt throws if the key is absent,
			// and the catch keeps isNew false.
			try {
				isNew = jsonObject.getInt("isnew") == 1 ? true : false;
			} catch (JSONException e) {
			}
		}

		dateline = jsonObject.optInt("dateline");
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
		// The cast to long comes before multiplying, since an int product overflows: 1,400,000,000
		// * 1000 exceeds the int range.
		Date dt = new Date(((long) dateline) * 1000);
		datalineStr = sdf.format(dt);
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}

	public boolean isTop() {
		return isTop;
	}

	public void setTop(boolean isTop) {
		this.isTop = isTop;
	}

	public Doing getDoing() {
		return doing;
	}

	public void setDoing(Doing doing) {
		this.doing = doing;
	}

	public int getFeedId() {
		return feedId;
	}

	public void setFeedId(int feedId) {
		this.feedId = feedId;
	}

	public int getuId() {
		return uId;
	}

	public void setuId(int uId) {
		this.uId = uId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public AlbumDetail getAlbum() {
		return album;
	}

	public void setAlbum(AlbumDetail album) {
		this.album = album;
	}

	public FeedUser getFeedUser() {
		return feedUser;
	}

	public void setFeedUser(FeedUser feedUser) {
		this.feedUser = feedUser;
	}

	public String getDatalineStr() {
		return datalineStr;
	}

	/**
	 * Changing dateline here does not recompute datalineStr.
	 */
	public void setDateline(int time) {
		this.dateline = time;
	}
	public int getDateline() {
		return dateline;
	}

}
