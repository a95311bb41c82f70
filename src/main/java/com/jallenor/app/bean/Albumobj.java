/*
 * Wraps a single album response by parsing its "album" object into a preallocated AlbumDetail.
 */
package com.jallenor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Albumobj extends BaseObject {

	private AlbumDetail albumDetail = new AlbumDetail();

	@Override
	protected void parse(JSONObject obj) {

		// If "album" is missing, the exception is printed and albumDetail stays an unfilled
		// default object, never null.
		try {
			JSONObject jsonObject = obj.getJSONObject("album");
			albumDetail.parse(jsonObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public AlbumDetail getAlbumDetail() {
		return albumDetail;
	}

	public void setAlbumDetail(AlbumDetail albumDetail) {
		this.albumDetail = albumDetail;
	}

}
