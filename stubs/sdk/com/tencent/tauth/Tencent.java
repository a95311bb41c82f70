// Stand-in for the Tencent Open SDK (com.tencent, QQ sign-in). There is no QQ here: login answers
// on the main looper with the openid taken from the Java system property stub.qq.openid (unset:
// the user cancels), a fresh access_token and expires_in (90 days). The session lives in memory
// while the application runs.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Tencent {

	private static final long EXPIRES_IN = 7776000L;
	private static final Map<String, Tencent> instances = new HashMap<String, Tencent>();

	private final Context context;
	private final QQToken token = new QQToken();

	private Tencent(Context context) {
		this.context = context;
	}

	/** One instance per app id, for as long as the application runs. */
	public static synchronized Tencent createInstance(String appId, Context context) {
		Context app = context.getApplicationContext();
		Tencent t = instances.get(appId);
		if (t == null || t.context != app) {
			t = new Tencent(app);
			instances.put(appId, t);
		}
		return t;
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	/**
	 * The activity and scope are ignored here; Tencent.login starts a QQ or web sign-in from the
	 * activity, asking for the permissions in scope.
	 */
	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openid = System.getProperty("stub.qq.openid");
		JSONObject values = null;
		if (openid != null && openid.length() > 0) {
			String accessToken = UUID.randomUUID().toString().replace("-", "").toUpperCase();
			try {
				values = new JSONObject().put("ret", 0).put("openid", openid)
						.put("access_token", accessToken).put("expires_in", String.valueOf(EXPIRES_IN));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			token.setOpenId(openid);
			token.setAccessToken(accessToken, EXPIRES_IN);
		}
		final JSONObject answer = values;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer == null) {
					listener.onCancel();
				} else {
					listener.onComplete(answer);
				}
			}
		});
		return 0;
	}

	public void logout(Context context) {
		token.setOpenId(null);
		token.setAccessToken(null, 0);
	}
}
