/*
 * Turns the "list" array of a JSON object into RenPinMessage entries, parsing them one by one and
 * appending them to RenPins in array order.
 */
package com.jallenor.app.bean;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RenPinStatus extends BaseObject {
	private LinkedList<RenPinMessage> RenPins = new LinkedList<RenPinMessage>();
	@Override
	protected void parse(JSONObject obj) {
		try {
			JSONArray list = obj.getJSONArray("list");
			int len = list.length();
			for(int i = 0; i < len; i++) {
				JSONObject objRenPin = list.getJSONObject(i);
				RenPinMessage rpm = new RenPinMessage();
				rpm.parse(objRenPin);
				RenPins.add(rpm);
			}
		} catch (JSONException e) {
		}
	}
	public LinkedList<RenPinMessage> getRenPins() {
		return RenPins;
	}
	public void setRenPins(LinkedList<RenPinMessage> renPins) {
		RenPins = renPins;
	}
}
