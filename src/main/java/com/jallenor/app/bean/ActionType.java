package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * 活动类型 (listeventtype), also stored in the actiontype table.
 */
@SuppressWarnings({ "serial" })
public class ActionType extends BaseObject {

	private int aid;
	private String aName;
	private String aPic;

	// Used before parse fills the fields from JSON.
	public ActionType() {
	}

	// Builds a type from stored values without any JSON.
	public ActionType(int aid, String aName, String aPic) {
		this.aid = aid;
		this.aName = aName;
		this.aPic = aPic;
	}

	@Override
	protected void parse(JSONObject obj) {
		// Same keys the events themselves use for their type (typeid, typename, typeicon).
		aid = obj.optInt("typeid");
		aName = obj.optString("typename");
		aPic = obj.optString("typeicon");
	}

	public int getAid() {
		return aid;
	}

	public void setAid(int aid) {
		this.aid = aid;
	}

	public String getaName() {
		return aName;
	}

	public void setaName(String aName) {
		this.aName = aName;
	}

	public String getaPic() {
		return aPic;
	}

	public void setaPic(String aPic) {
		this.aPic = aPic;
	}

	@Override
	public String toString() {
		return "ActionType [aid=" + aid + ", aName=" + aName + ", aPic=" + aPic + "]";
	}
}
