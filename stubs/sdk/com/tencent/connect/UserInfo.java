// Stand-in for the Tencent Open SDK (com.tencent, QQ sign-in): the signed-in user's QQ profile.
// No QQ here: getUserInfo answers on the main looper with nickname, gender and figure URLs taken
// from the Java system properties stub.qq.nickname (QQ用户), stub.qq.gender (男) and
// stub.qq.figureurl (empty: no picture), or with an error when no QQ session is valid.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		JSONObject info = null;
		if (token != null && token.isSessionValid()) {
			String figure = System.getProperty("stub.qq.figureurl", "");
			try {
				info = new JSONObject().put("ret", 0).put("msg", "")
						.put("nickname", System.getProperty("stub.qq.nickname", "QQ用户"))
						.put("gender", System.getProperty("stub.qq.gender", "男"))
						.put("figureurl_qq_1", figure).put("figureurl_qq_2", figure);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		final JSONObject answer = info;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (answer == null) {
					listener.onError(new UiError(100030, "QQ session is not valid", null));
				} else {
					listener.onComplete(answer);
				}
			}
		});
	}
}
