package com.jallenor.app.bean;

import java.io.Serializable;

/**
 * The QQ login token: openid, access token and its lifetime in seconds, as QQ hands them back.
 */
@SuppressWarnings({ "serial" })
public class TencentQQToken implements Serializable {

	private String openid;
	private String access_token;
	// A string as QQ returns it. Parse it as a number before using it as seconds.
	private String expires_in;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
