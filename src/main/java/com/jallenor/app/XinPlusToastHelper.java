/*
 * Static helpers that show text in one shared custom Toast, inflated from common_toast_xinplus
 * with BaseApp.getAppContext(). The Toast is built lazily on the first show and then reused, so
 * each call replaces the text and duration of that one instance. The Info, Error and Complete
 * variants run the same set-text, set-duration, show steps and differ only in short or long
 * duration. Each overload that takes a resource id resolves the string and delegates to its String
 * overload.
 */
package com.jallenor.app;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class XinPlusToastHelper {

	/**
	 * These three are created together in createToast; textView is non-null only after that, which
	 * the toast == null check in each show method guarantees.
	 */
	private static View toastView;
	private static TextView textView;
	private static Toast toast;

	private static void createToast() {
		toastView = LayoutInflater.from(BaseApp.getAppContext()).inflate(R.layout.common_toast_xinplus, null);
		textView = (TextView) toastView.findViewById(R.id.txtViewContent);
		toast = new Toast(BaseApp.getAppContext());
		toast.setView(toastView);
		// CENTER_HORIZONTAL with zero offsets centres the toast horizontally; its vertical
		// position is left to the platform.
		toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 长时间toast信息
	 * 
	 * @param stringResId
	 */
	public static void showLongInfo(int stringResId) {
		// getString throws Resources.NotFoundException for an unknown id before any toast is
		// shown.
		showLongInfo(BaseApp.getAppContext().getResources().getString(stringResId));
	}

	/**
	 * 短时间toast信息
	 * 
	 * @param stringResId
	 */
	public static void showShortInfo(int stringResId) {
		showShortInfo(BaseApp.getAppContext().getResources().getString(stringResId));
	}

	/**
	 * 短时间toast信息
	 * 
	 * @param stringResId
	 */
	public static void showShortError(int stringResId) {
		showShortError(BaseApp.getAppContext().getResources().getString(stringResId));
	}

	/**
	 * 长时间toast信息
	 * 
	 * @param stringResId
	 */
	public static void showLongError(int stringResId) {
		showLongError(BaseApp.getAppContext().getResources().getString(stringResId));
	}

	/**
	 * 长时间toast信息
	 * 
	 * @param resId
	 */
	public static void showLongCompleteMessage(int resId) {
		showLongCompleteMessage(BaseApp.getAppContext().getResources().getString(resId));
	}

	/**
	 * 短时间toast信息
	 * 
	 * @param str
	 *            要显示的内容
	 */
	public static void showShortCompleted(String str) {
		// Any show method may be the first call, so each one checks toast and builds the shared
		// views on demand.
		if (toast == null)
			createToast();
		textView.setText(str);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 短时间toast信息
	 * 
	 * @param resID
	 *            要显示的内容ID
	 */
	public static void showShortCompleted(int resID) {
		String str = BaseApp.getAppContext().getResources().getString(resID);
		showShortCompleted(str);
	}

	/**
	 * 短时间toast信息
	 * 
	 * @param str
	 *            要显示的内容
	 */
	public static void showShortInfo(String str) {
		if (toast == null)
			createToast();
		textView.setText(str);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 长时间toast信息
	 * 
	 * @param str
	 *            要显示的内容
	 */
	public static void showLongInfo(String str) {
		// The activities call this overload with server error messages, so a second error arriving
		// quickly overwrites the text of the toast already showing.
		if (toast == null)
			createToast();
		textView.setText(str);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 短时间toast信息
	 * 
	 * @param msg
	 *            要显示的内容
	 */
	public static void showShortError(String msg) {
		if (toast == null)
			createToast();
		textView.setText(msg);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
	}

	/**
	 * 长时间toast信息
	 * 
	 * @param msg
	 *            要显示的内容
	 */
	public static void showLongCompleteMessage(String msg) {
		if (toast == null)
			createToast();
		textView.setText(msg);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * 长时间toast信息
	 * 
	 * @param str
	 *            要显示的内容
	 */
	public static void showLongError(String str) {
		if (toast == null)
			createToast();
		textView.setText(str);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.show();
	}

}
