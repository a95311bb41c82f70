/*
 * Holds one mall goods entry. parse first reads three invite fields from the outer object. If that
 * object has a key "0", parse switches to the nested object under it for all remaining fields.
 * Every read uses the opt getters, so a missing key gives "" or 0 instead of throwing.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class MallItem extends BaseObject {

	private String icon;
	private String image;
	private int category;
	private String title;
	private int rate;
	private int price;
	private int counted;
	private int count;
	private String gid;
	private int chance;
	private int unCount;
	private String note;
	private String inviteFriends;
	private String inviteRate;
	private String inviteDesc;
	private int goodCode;
	private String goodMsg;

	@Override
	protected void parse(JSONObject obj) {
		// These three are read before the possible switch to the nested "0" object, so they always
		// come from the outer level.
		this.inviteFriends = obj.optString("invited");
		// The "+" is always added in front. For example, invitedscore 5 gives "+5", and a missing
		// key gives just "+".
		this.inviteRate = "+" + obj.optString("invitedscore");
		this.inviteDesc = obj.optString("invitedstr");
		// The goods fields may sit directly on the object or under the key "0". After this point
		// obj refers to the level that holds them.
		if(obj.has("0"))
			obj = obj.optJSONObject("0");
		this.icon = obj.optString("icon");
		this.image = obj.optString("image");
		this.title = obj.optString("title");
		this.rate = obj.optInt("rate");
		this.category = obj.optInt("category");
		this.price = obj.optInt("price");
		this.counted = obj.optInt("counted");
		this.count = obj.optInt("count");
		this.chance = obj.optInt("chance");
		// gid is kept as a string, so a numeric gid in the JSON is returned in its text form by
		// optString.
		this.gid = obj.optString("gid");
		// The JSON key "uncounted" fills unCount.
		this.unCount = obj.optInt("uncounted");
		this.note = obj.optString("note");
		// The JSON keys "goodcode" and "goodmsg" fill goodCode and goodMsg; an absent key leaves 0
		// or "".
		this.goodCode = obj.optInt("goodcode");
		this.goodMsg = obj.optString("goodmsg");
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getCounted() {
		return counted;
	}

	public void setCounted(int counted) {
		this.counted = counted;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getGid() {
		return gid;
	}

	public void setGid(String gid) {
		this.gid = gid;
	}

	public int getChance() {
		return chance;
	}

	public void setChance(int chance) {
		this.chance = chance;
	}

	public int getUnCount() {
		return unCount;
	}

	public void setUnCount(int unCount) {
		this.unCount = unCount;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getInviteFriends() {
		return inviteFriends;
	}

	public void setInviteFriends(String inviteFriends) {
		this.inviteFriends = inviteFriends;
	}

	public String getInviteRate() {
		return inviteRate;
	}

	public void setInviteRate(String inviteRate) {
		this.inviteRate = inviteRate;
	}

	public String getInviteDesc() {
		return inviteDesc;
	}

	public void setInviteDesc(String inviteDesc) {
		this.inviteDesc = inviteDesc;
	}

	public int getGoodCode() {
		return goodCode;
	}

	public void setGoodCode(int goodCode) {
		this.goodCode = goodCode;
	}

	public String getGoodMsg() {
		return goodMsg;
	}

	public void setGoodMsg(String goodMsg) {
		this.goodMsg = goodMsg;
	}
}
