/*
 * Holds a user's credit details parsed from JSON: the credit count, current credit text, home URL,
 * avatar URL, invite text and share content. Each field is set only when its key is present.
 * Absent keys leave the field at its current value, which is null or 0 on a fresh instance.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class Integral extends BaseObject{
	  private int credit;
	  private String currentcredit;
	  private String home_url;
	  private String avatarfile;
	public String getHome_url() {
		return home_url;
	}
	public void setHome_url(String home_url) {
		this.home_url = home_url;
	}
	public String getCurrentcredit() {
		return currentcredit;
	}
	public void setCurrentcredit(String currentcredit) {
		this.currentcredit = currentcredit;
	}

	public int getCredit() {
		return credit;
	}
	public String getAvatarfile() {
		return avatarfile;
	}
	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}
	public void setCredit(int credit) {
		this.credit = credit;
	}
	  
	private String invite;
	private String shareContent;
	
	public String getInvite() {
		return invite;
	}
	public void setInvite(String invite) {
		this.invite = invite;
	}
	public String getShareContent() {
		return shareContent;
	}
	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}
	@Override
	protected void parse(JSONObject obj) {
		if(obj.has("credit"))
		  credit = obj.optInt("credit");
		if(obj.has("invite"))
		  invite = obj.optString("invite"); 
		if(obj.has("currentcredit"))
			  currentcredit = obj.optString("currentcredit");
		// avatarfile is stored as a full URL by adding a fixed avatar base path in front of the
		// JSON file name. setAvatarfile stores whatever it is given and adds no prefix.
		if(obj.has("avatarfile"))
			  avatarfile = "http://host.example/data/avatar/" + obj.optString("avatarfile");
		if(obj.has("home_url"))
			  home_url = obj.optString("home_url");
		// The JSON key is all lowercase, "sharecontent", while the field is camel case.
		if(obj.has("sharecontent"))
			shareContent = obj.optString("sharecontent");
	} 
}
