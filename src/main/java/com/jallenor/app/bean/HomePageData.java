/*
 * Reads a JSON object's "userlist" array into FeedUser objects, in order, and an optional "gongxi"
 * message string.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageData  extends BaseObject{
  
	private LinkedList<FeedUser> userList = new LinkedList<FeedUser>();
	private String message = "";
	 
    @Override
    protected void parse(JSONObject obj) {
     try{
    	if(obj.has("gongxi"))
    		message =  obj.optString("gongxi");  
        // A missing "userlist" throws, which leaves the message set and userList untouched.
        JSONArray array = obj.getJSONArray("userlist"); 
        if(array != null){
        	int length = array.length();  
        	JSONObject objDoing = null;
        	FeedUser doing = null;
        	// Clearing first means a repeat parse replaces the previous users instead of appending
        	// to them.
        	userList.clear();
        	for(int i=0; i<length; i++){
        		// An element that is not a JSON object throws partway through the loop, and the
        		// users added before it stay.
        		objDoing = array.getJSONObject(i);
        		doing = new FeedUser();
        		doing.parse(objDoing);
        		userList.add(doing);
        	} 
        }  
     }catch (JSONException e) {}
    } 

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public LinkedList<FeedUser> getUserList() {
		return userList;
	}

	public void setUserList(LinkedList<FeedUser> userList) {
		this.userList = userList;
	}

}
