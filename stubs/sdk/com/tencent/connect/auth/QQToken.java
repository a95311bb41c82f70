// Stand-in for the Tencent Open SDK (com.tencent, QQ sign-in): the signed-in QQ session.
package com.tencent.connect.auth;

public class QQToken {
	private String openId;
	private String accessToken;
	private long expiresAt;

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	/** expiresIn is in seconds from now. */
	public void setAccessToken(String accessToken, long expiresIn) {
		this.accessToken = accessToken;
		this.expiresAt = accessToken == null ? 0 : System.currentTimeMillis() + expiresIn * 1000;
	}

	public boolean isSessionValid() {
		return openId != null && accessToken != null && System.currentTimeMillis() < expiresAt;
	}
}
