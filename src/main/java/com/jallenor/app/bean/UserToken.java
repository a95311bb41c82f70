package com.jallenor.app.bean;

import org.json.JSONObject;

/**
 * Reply of the rebate order submit: the user's token.
 */
@SuppressWarnings({ "serial" })
public class UserToken extends BaseObject {

	private String token;

	@Override
	protected void parse(JSONObject obj) {
		// "" rather than null when the reply has no token.
		token = obj.optString("token");
	}

	public String getToken() {
		return token;
	}
}
