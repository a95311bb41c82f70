package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * Reply of appupdate. status 0: up to date, 1: an update is offered, 2: the update is forced;
 * address is the download link, plu what is new.
 */
@SuppressWarnings({ "serial" })
public class VersionStatus extends BaseObject {

	private int status;
	private String address;
	private String plu;

	@Override
	protected void parse(JSONObject obj) {
		// A missing status reads 0, so a reply without one counts as up to date.
		status = obj.optInt("status");
		// "" when absent, so check it before offering a download.
		address = obj.optString("address");
		plu = obj.optString("plu");
	}

	public int getStatus() {
		return status;
	}

	public String getAddress() {
		return address;
	}

	public String getPlu() {
		return plu;
	}
}
