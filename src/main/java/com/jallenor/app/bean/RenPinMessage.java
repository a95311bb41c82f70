/*
 * Holds one entry read from a JSON object: author id and name, an int under the key "new", a note,
 * an ext value, a dateline and an optional avatar URL. parse reads the six required keys in order
 * inside a single try block. The first missing or mistyped key therefore stops the remaining reads
 * and leaves those fields at their defaults. The avatar URL is handled after the block either way.
 */
package com.jallenor.app.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class RenPinMessage extends BaseObject {
	private int authorid;
	private int Rpnew;
	private String Rpnote;
	private int ext;
	private String author;
	private int dateline;
	private String avatarfile;
	@Override
	protected void parse(JSONObject obj) {
		try {
			setAuthorid(obj.getInt("authorid"));
			setRpnew(obj.getInt("new"));
			setRpnote(obj.getString("note"));
			setExt(obj.getInt("ext"));
			setAuthor(obj.getString("author"));
			setDateline(obj.getInt("dateline"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Without an "avatarfile" key the field keeps its previous value, which is null on a fresh
		// object.
		if (obj.has("avatarfile"))
			avatarfile = "http://app.appserver.example/data/avatar/" + obj.optString("avatarfile");
	}
	
	public int getAuthorid() {
		return authorid;
	}
	public void setAuthorid(int authorid) {
		this.authorid = authorid;
	}
	public int getRpnew() {
		return Rpnew;
	}
	public void setRpnew(int rpnew) {
		Rpnew = rpnew;
	}
	public String getRpnote() {
		return Rpnote;
	}
	public void setRpnote(String rpnote) {
		Rpnote = rpnote;
	}
	public int getExt() {
		return ext;
	}
	public void setExt(int ext) {
		this.ext = ext;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public int getDateline() {
		return dateline;
	}
	public void setDateline(int dateline) {
		this.dateline = dateline;
	}
	public String getAvatarfile() {
		return avatarfile;
	}
	public void setAvatarfile(String avatarfile) {
		this.avatarfile = avatarfile;
	}
	@Override
	public String toString() {
		return "RenPinMessage [Rpnew=" + Rpnew + ", Rpnote=" + Rpnote + "]";
	}


}
