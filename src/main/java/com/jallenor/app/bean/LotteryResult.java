/*
 * Satisfies BaseObject with a parse that reads nothing, so an instance carries no data.
 */
package com.jallenor.app.bean;

import org.json.JSONObject;

public class LotteryResult extends BaseObject {

	@Override
	protected void parse(JSONObject obj) { }

}
