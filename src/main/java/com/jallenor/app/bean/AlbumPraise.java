/*
 * Builds the list of users who clicked an album from the "clicklist" array.
 */
package com.jallenor.app.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AlbumPraise extends BaseObject{
	List<User> userList;
	@Override
	protected void parse(JSONObject obj) {
		userList=new ArrayList<User>();
		// errno is already set by BaseObject.parse(String) before this runs. A failed response
		// therefore leaves userList empty rather than null.
		if(errno==0){
			JSONArray array=obj.optJSONArray("clicklist");
			if(array!=null&&array.length()>0){
				int length=array.length();
				for(int i=0;i<length;i++){
					User user=new User();
					user.parse(array.optJSONObject(i));
					userList.add(user);
				}
			}
		}
	}
	public List<User> getUserList() {
		return userList;
	}

}
