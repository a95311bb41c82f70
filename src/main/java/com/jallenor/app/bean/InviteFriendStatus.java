/*
 * Wraps a list of InviteFriend objects parsed from a JSON "list" array, one per element, in order.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendStatus extends BaseObject{

	private LinkedList<InviteFriend> list = new LinkedList<InviteFriend>(); 
	
	@Override
	protected void parse(JSONObject obj) {
		try {
			// A missing "list" leaves the list empty. An element that is not an object stops the
			// loop, and earlier friends are kept.
			JSONArray array = obj.getJSONArray("list");   
			int length = array.length();  
			JSONObject objInviteFriend = null;
			InviteFriend invitefriend = null;
			for(int i=0; i<length; i++){
				objInviteFriend =array.getJSONObject(i); 
				invitefriend = new InviteFriend();
				invitefriend.parse(objInviteFriend);
				list.add(invitefriend);
			}
		} catch (JSONException e) { }
	}

	public LinkedList<InviteFriend> getList() {
		return list;
	}

	public void setList(LinkedList<InviteFriend> list) {
		this.list = list;
	} 

	/**
	 * Each friend is rendered through InviteFriend.toString.
	 */
	@Override
	public String toString() {
		return "InviteFriendStatus [list=" + list + "]";
	} 
}
