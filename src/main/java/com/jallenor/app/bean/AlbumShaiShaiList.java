/*
 * Parses the "albumlist" array into AlbumDetail entries, kept in order in mAlbumList and exposed
 * through getmList.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumShaiShaiList extends BaseObject {

	private LinkedList<AlbumDetail> mAlbumList = new LinkedList<AlbumDetail>();

	@Override
	protected void parse(JSONObject obj) {
		// Parsing stops quietly at a missing array or the first non-object element, keeping
		// earlier albums. The list is appended to, not reset, on each call.
		try {
			JSONArray array = obj.getJSONArray("albumlist");
			int length = array.length();
			for (int i = 0; i < length; i++) {
				JSONObject objDoing = array.getJSONObject(i);
				AlbumDetail aList = new AlbumDetail();
				aList.parse(objDoing);
				mAlbumList.add(aList);
			}
		} catch (JSONException e) {

		}
	}

	public LinkedList<AlbumDetail> getmList() {
		return mAlbumList;
	}

	public void setmList(LinkedList<AlbumDetail> mAlbumList) {
		this.mAlbumList = mAlbumList;
	}
}
