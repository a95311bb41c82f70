/*
 * Stores the QQ login token as three strings in a private SharedPreferences file and reads them
 * back into a new TencentQQToken. Both methods share the key constants below, so renaming a key
 * leaves tokens that are already saved unreadable.
 */
package com.jallenor.app.thread.pool;

import android.content.Context;
import android.content.SharedPreferences;

import com.jallenor.app.bean.TencentQQToken;

/**
 * Saves and reads the QQ login token (openid, access token, expiry) in SharedPreferences.
 */
public class QQTokenKeeper {

	private static final String PREFERENCES_NAME = "qq_token";
	private static final String KEY_OPENID = "openid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	public static void writeAccessToken(Context context, TencentQQToken token) {
		if (context == null || token == null) {
			return;
		}
		// commit() writes synchronously on the calling thread, so a read made right after this
		// call sees the new values.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		pref.edit().putString(KEY_OPENID, token.getOpenid())
				.putString(KEY_ACCESS_TOKEN, token.getAccess_token())
				.putString(KEY_EXPIRES_IN, token.getExpires_in()).commit();
	}

	/**
	 * Never null: without a saved token the fields are "".
	 */
	public static TencentQQToken readAccessToken(Context context) {
		TencentQQToken token = new TencentQQToken();
		// A null context yields the empty token rather than null, keeping the never-null contract
		// above.
		if (context == null) {
			return token;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		token.setOpenid(pref.getString(KEY_OPENID, ""));
		token.setAccess_token(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setExpires_in(pref.getString(KEY_EXPIRES_IN, ""));
		return token;
	}
}
