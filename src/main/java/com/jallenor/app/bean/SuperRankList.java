/*
 * Reads the optional "currentgame" object into public display strings, then parses the "albumlist"
 * array into AlbumDetail entries appended to mAlbumList. Finally it logs the raw object together
 * with the built game URL.
 */
package com.jallenor.app.bean;

import android.util.Log;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperRankList extends BaseObject{
	public LinkedList<AlbumDetail> mAlbumList = new LinkedList<AlbumDetail>();
	public String gameTitle;
	public String gameUrl;
	public String updateMsg;
	public String currentActivity;
	public String activityEnd;
	public String pkNum;
	@Override
	protected void parse(JSONObject obj) {
		// When "currentgame" is absent or not an object, every game field stays null.
		if (obj.has("currentgame")) {
			JSONObject object = obj.optJSONObject("currentgame");
			if (object != null) {
				// optString yields an empty string for a missing "pic", so the URL is then just
				// the fixed prefix.
				gameUrl = "http://app.appserver.example/home/" + object.optString("pic");
				gameTitle = object.optString("classname");
				// Keeps only the text between the first and second dot, so "a.b.c" gives "b"; a
				// title ending in its only dot, such as "a.", gives an empty string.
				if (gameTitle.indexOf(".") != -1)
					gameTitle = gameTitle.split("\\.", -1)[1];
				updateMsg = object.optString("updatemsg");
				currentActivity = object.optString("currentactivity");
				activityEnd = object.optString("activitystopmsg");
				pkNum = object.optString("pknum");
			}
		}
		try {
			JSONArray albumlist = obj.getJSONArray("albumlist");
			int len = albumlist.length();
			for(int i = 0; i < len; i++) {
				JSONObject objDoing = albumlist.getJSONObject(i);
				AlbumDetail aList = new AlbumDetail();
				aList.parse(objDoing);
				mAlbumList.add(aList);
			}
		} catch (JSONException e) {
		}
		Log.e("lhm", "obj : " + obj.toString() + "; gameUrl = " + gameUrl);
	}
}
