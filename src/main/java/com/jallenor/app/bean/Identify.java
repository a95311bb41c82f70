/*
 * Collects one IdentifyStatus per element of a JSON "specialalbum" array into the public list, in
 * order.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Identify extends BaseObject{
	   
   	/**
   	 * Public, and parse appends to it without clearing.
   	 */
   	public LinkedList<IdentifyStatus> list = new LinkedList<IdentifyStatus>();
     
	@Override
	protected void parse(JSONObject obj) {
		try {
			// A missing array throws, so nothing is added to the list.
			JSONArray array = obj.getJSONArray("specialalbum");   
			int length = array.length();  
			JSONObject objDoing = null;
			IdentifyStatus doing = null;
			for(int i=0; i<length; i++){
				objDoing =array.getJSONObject(i); 
				doing = new IdentifyStatus();
				doing.parse(objDoing);
				list.add(doing);
			}
		} catch (JSONException e) {
		}
	} 
}
