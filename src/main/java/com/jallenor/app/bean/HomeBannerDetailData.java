package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * One banner or push target: a thumb to show and an action to run on a tap. Category 0 is the
 * home banner, 1 the rebate banner, 2 the welfare banner and 3 the splash ad.
 */
@SuppressWarnings({ "serial" })
public class HomeBannerDetailData extends BaseObject {

	/** action is an activity name, "Name?k=v&..." or "Name,Fragment" */
	public static final int TYPE_ACTIVITY = 1;
	/** action is a web address */
	public static final int TYPE_WEB = 2;
	/** action is a QQ group key */
	public static final int TYPE_GROUP = 3;

	private String bid;
	private int type;
	private String title;
	private String thumb;
	private int category;
	private String action;

	@Override
	protected void parse(JSONObject obj) {
		// TaskAlbumData passes a missing "invite_share_text" on as null.
		if (obj == null) {
			// All fields then stay null or 0.
			return;
		}
		bid = obj.optString("bid");
		// Compared with the TYPE_ constants. A missing type reads 0, which matches none of them.
		type = obj.optInt("type");
		title = obj.optString("title");
		thumb = obj.optString("thumb");
		category = obj.optInt("category");
		// How action is read depends on type; see the TYPE_ constants.
		action = obj.optString("action");
	}

	public String getBid() {
		return bid;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	@Override
	public String toString() {
		return "HomeBannerDetailData [bid=" + bid + ", type=" + type + ", title=" + title
				+ ", category=" + category + ", action=" + action + "]";
	}
}
