package com.jallenor.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.jallenor.app.utils.TraceDebugLog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: holds the app context, sets up the image loader, tracks whether a screen of
 * the app is in front, and logs the user in and out of the chat service.
 */
public class BaseApp extends Application {

	/**
	 * Set in onCreate. Until then getInstance and getAppContext return null.
	 */
	private static BaseApp instance;

	/** True while at least one activity of the app is started (visible). */
	public static boolean isRuningInFront;

	private static Handler mHandler;

	private int mStartedActivities;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Bound to the main looper, so messages sent from any thread are handled on the UI thread.
		// They are only logged.
		mHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				Log.d("xinplus", "BaseApp message what=" + msg.what + " obj=" + msg.obj);
			}
		};
		// The screens call ImageLoader.getInstance().displayImage without configuring it.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		// Started activities are counted rather than kept as a flag. When one screen opens
		// another, the new one starts before the old one stops, so the count stays above 0 and
		// isRuningInFront does not drop to false in between.
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				mStartedActivities++;
				isRuningInFront = true;
			}

			@Override
			public void onActivityStopped(Activity activity) {
				mStartedActivities--;
				isRuningInFront = mStartedActivities > 0;
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	public static BaseApp getInstance() {
		return instance;
	}

	public static Context getAppContext() {
		return instance;
	}

	/**
	 * Hands a message to the app's main-thread handler.
	 */
	public static void sendMessage(Message msg) {
		// Before onCreate has run there is no handler, and the message is dropped.
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Logs in to the chat service with the account the backend handed out (imlogin).
	 */
	public void imUserLogin(final String user, String pwd) {
		// The result is only logged. A failed login is not retried here.
		EMChatManager.getInstance().login(user, pwd, new EMCallBack() {
			@Override
			public void onSuccess() {
				Log.d("xinplus", "im login success: " + user);
				TraceDebugLog.debugLog("imUserLogin success");
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				Log.e("xinplus", "im login error " + code + ": " + message);
				TraceDebugLog.debugLog("imUserLogin error " + code);
			}
		});
	}

	/**
	 * Logs out of the chat service; the callback hears the result.
	 */
	public void logout(final EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}
}
