/*
 * Parses one doing's id, owner id, title and content from JSON. Absent keys read 0 or empty text;
 * only the content can be changed afterwards, through setContent.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 状态 (开心泡泡): one doing in a list, or the reply of adddoing.
 */
@SuppressWarnings({ "serial" })
public class Doing extends BaseObject {

	private int doId;
	private int uid;
	private String title;
	private String content;

	@Override
	protected void parse(JSONObject obj) {
		doId = obj.optInt("doid");
		uid = obj.optInt("uid");
		title = obj.optString("title");
		content = obj.optString("content");
	}

	public int getDoId() {
		return doId;
	}

	public int getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
