// Stand-in for the Umeng push SDK (com.umeng.message): no push service here. enable() registers
// at once with a device token made from the device (MD5 of ANDROID_ID and the package name),
// answered on the main looper.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import java.security.MessageDigest;

public class PushAgent {

	private static PushAgent instance;
	private final Context context;
	private boolean enabled;
	private String token;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PushAgent(context);
		}
		return instance;
	}

	/**
	 * Empty in this stub; Umeng's onAppStart reports the app's start to its push statistics.
	 */
	public void onAppStart() {
	}

	public void enable() {
		enable(null);
	}

	public void enable(final IUmengRegisterCallback callback) {
		enabled = true;
		token = deviceToken();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onRegistered(token);
				}
			}
		});
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isRegistered() {
		return token != null;
	}

	private String deviceToken() {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			byte[] d = MessageDigest.getInstance("MD5")
					.digest((id + ":" + context.getPackageName()).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
