/*
 * Parses one status record from three places. Rank, deadline and currentstatus come from the top
 * level. Class name, id, event package and a picture come from a nested "currentgame" object. An
 * "albumlist" array becomes AlbumDetail entries. Each AlbumDetail is stamped with this record's
 * classname and currentstatus after its own parse, so those fields must be read before the album
 * loop runs. The two separate try blocks keep a missing "currentgame" from stopping the album
 * list.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdentifyStatus extends BaseObject{
	private String currentstatus;   /*当前状态*/
	private String deadline; /*时间*/
	private int rank;
	private String classname;
	private int classid;
	private String eventpkg;
	private String pic; /* 图片 */
	/**
	 * Filled by parse in "albumlist" order. It is not cleared first, so a repeat parse appends.
	 */
	private LinkedList<AlbumDetail> doings = new LinkedList<AlbumDetail>();	 
	@Override
	protected void parse(JSONObject obj) {  
		if(obj.has("rank"))
			rank = obj.optInt("rank");
		if(obj.has("deadline")) 
			deadline = obj.optString("deadline");
		if(obj.has("currentstatus"))
			currentstatus = obj.optString("currentstatus");
		try {
			// getJSONObject throws when "currentgame" is absent. That skips all four class fields,
			// which keep their defaults (null or 0), and the album entries then get a null
			// className.
			JSONObject currentgame = obj.getJSONObject("currentgame");
			if(currentgame.has("classname"))
				classname = currentgame.optString("classname");
			if(currentgame.has("classid"))
				classid = currentgame.optInt("classid");
			if(currentgame.has("eventpkg"))
				eventpkg = currentgame.optString("eventpkg");
			// pic is stored as a full URL: the file name from the JSON is appended to a fixed
			// image prefix.
			if(currentgame.has("pic"))
				pic = "http://host.example/home/" + currentgame.optString("pic");
		} catch (JSONException e1) {
		} 
		try {
			JSONArray array = obj.getJSONArray("albumlist");   
			int length = array.length();  
			JSONObject objDoing = null;
			AlbumDetail doing = null;
			for(int i=0; i<length; i++){
				objDoing =array.getJSONObject(i); 
				doing = new AlbumDetail();
				doing.parse(objDoing);
				// These are assigned after AlbumDetail.parse, so the values from this outer record
				// are the ones each album ends up carrying.
				doing.className = classname;
				doing.currentstatus = currentstatus;
				doings.add(doing);
			}
		} catch (JSONException e) {
		}
	}
	
	public String getCurrentstatus() {
		return currentstatus;
	}
	public void setCurrentstatus(String currentstatus) {
		this.currentstatus = currentstatus;
	}
	public String getDeadline() {
		return deadline;
	}
	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}
	public int getRank() {
		return rank;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public String getClassname() {
		return classname;
	}
	public void setClassname(String classname) {
		this.classname = classname;
	}
	public int getClassid() {
		return classid;
	}
	public void setClassid(int classid) {
		this.classid = classid;
	}
	public String getEventpkg() {
		return eventpkg;
	}
	public void setEventpkg(String eventpkg) {
		this.eventpkg = eventpkg;
	}
	public String getPic() {
		return pic;
	}
	public void setPic(String pic) {
		this.pic = pic;
	}
	public LinkedList<AlbumDetail> getDoings() {
		return doings;
	}
	public void setDoings(LinkedList<AlbumDetail> doings) {
		this.doings = doings;
	}
	

}
