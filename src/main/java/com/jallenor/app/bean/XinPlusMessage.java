/*
 * Holds notification counts and their accompanying notes and timestamps: friend requests, notices,
 * album clicks, rp, album passes, replies and feed. parse reads the first group inside a try
 * block, where several strict getInt calls can abort the rest of that group. The second group uses
 * opt methods outside the try, so those fields are always assigned. Callers read the results
 * through the getters, or through the public friendrequestnote field directly.
 */
package com.jallenor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class XinPlusMessage extends BaseObject {

	private int requestFriendNums;
	private int noticeNums;
	private int albumclick;
	private int albumdateline;
	private String albumenote;
	private int rp;
	private int rpdateline;
	private String rpnote;
	/**
	 * Public and without accessors. parse sets it from "friendrequestnote" using optString.
	 */
	public String friendrequestnote;
	private int albumpass;
	private int albumpassdateline;
	private String albumpassnote;
	private int reply;
	private int replydateline;
	private String replynote;
	private int feed;
	private int feeddateline;
	private String feednote;
	private int mId;

	@Override
	protected void parse( JSONObject jsonObject)
			  {

		try {
			// getInt throws when "friendrequest" is missing or not numeric. Every later statement
			// in this try block is then skipped, leaving those fields at 0 or null.
			requestFriendNums = jsonObject.getInt("friendrequest");

			noticeNums = jsonObject.getInt("notice");
			
			albumclick = jsonObject.getInt("albumclick");
			
			// Uses optString, so this key alone cannot abort the block, but it is still skipped if
			// an earlier getInt failed.
			friendrequestnote  = jsonObject.optString("friendrequestnote");
			
			// The has checks make the dateline and note keys optional. An absent key leaves the
			// field at its default instead of throwing.
			if (jsonObject.has("albumdateline")) {
				albumdateline = jsonObject.getInt("albumdateline");
			}
			
			if (jsonObject.has("albumenote")) {
				albumenote = jsonObject.getString("albumenote");
			}
			
			// Required in the same way as the first three counts; a failure here skips the rp
			// dateline and rp note.
			rp = jsonObject.getInt("rp");
			
			if (jsonObject.has("rpdateline")) {
				rpdateline = jsonObject.getInt("rpdateline");
			}
			
			if (jsonObject.has("rpnote")) {
				rpnote = jsonObject.getString("rpnote");
			}
			
		} catch (JSONException e) {
			// The stack trace is printed and parsing continues, so the opt section below still
			// runs.
			e.printStackTrace();
		}
		
		// Placed outside the try, so these values are read even when the strict group failed;
		// missing keys give 0 or an empty string.
		albumpass = jsonObject.optInt("albumpass");
		
		albumpassdateline = jsonObject.optInt("albumpassdateline");
		
		albumpassnote = jsonObject.optString("albumpassnote");
		
		reply = jsonObject.optInt("reply");

		replydateline = jsonObject.optInt("replydateline");

		replynote = jsonObject.optString("replynote");
		
		feed = jsonObject.optInt("feed");

		feeddateline = jsonObject.optInt("feeddateline");

		// The note value is always appended to a fixed attachment base address, so a missing
		// "feednote" still yields that bare prefix rather than an empty string.
		feednote = "http://app.server.example//home/attachment/" + jsonObject.optString("feednote");
	}

	public int getFeed() {
		return feed;
	}

	public void setFeed(int feed) {
		this.feed = feed;
	}

	public int getFeeddateline() {
		return feeddateline;
	}

	public void setFeeddateline(int feeddateline) {
		this.feeddateline = feeddateline;
	}

	public String getFeednote() {
		return feednote;
	}

	public void setFeednote(String feednote) {
		this.feednote = feednote;
	}

	public int getReply() {
		return reply;
	}

	public void setReply(int reply) {
		this.reply = reply;
	}

	public int getAlbumpass() {
		return albumpass;
	}

	public void setAlbumpass(int albumpass) {
		this.albumpass = albumpass;
	}

	public int getAlbumpassdateline() {
		return albumpassdateline;
	}

	public void setAlbumpassdateline(int albumpassdateline) {
		this.albumpassdateline = albumpassdateline;
	}

	public String getAlbumpassnote() {
		return albumpassnote;
	}

	public void setAlbumpassnote(String albumpassnote) {
		this.albumpassnote = albumpassnote;
	}

	public int getReplydateline() {
		return replydateline;
	}

	public void setReplydateline(int replydateline) {
		this.replydateline = replydateline;
	}

	public String getReplynote() {
		return replynote;
	}

	public void setReplynote(String replynote) {
		this.replynote = replynote;
	}

	public int getAlbumclick() {
		return albumclick;
	}

	public void setAlbumclick(int albumclick) {
		this.albumclick = albumclick;
	}

	public int getRequestFriendNums() {
		return requestFriendNums;
	}

	public void setRequestFriendNums(int requestFriendNums) {
		this.requestFriendNums = requestFriendNums;
	}

	public int getNoticeNums() {
		return noticeNums;
	}

	public void setNoticeNums(int noticeNums) {
		this.noticeNums = noticeNums;
	}

	public int getAlbumdateline() {
		return albumdateline;
	}

	public void setAlbumdateline(int albumdateline) {
		this.albumdateline = albumdateline;
	}

	public String getAlbumenote() {
		return albumenote;
	}

	public void setAlbumenote(String albumenote) {
		this.albumenote = albumenote;
	}

	public int getRp() {
		return rp;
	}

	public void setRp(int rp) {
		this.rp = rp;
	}

	public int getRpdateline() {
		return rpdateline;
	}

	public void setRpdateline(int rpdateline) {
		this.rpdateline = rpdateline;
	}

	public String getRpnote() {
		return rpnote;
	}

	public void setRpnote(String rpnote) {
		this.rpnote = rpnote;
	}
}
