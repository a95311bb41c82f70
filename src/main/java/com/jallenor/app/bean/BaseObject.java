/*
 * Base of the response beans. parse(String) turns a raw JSON reply into an object, records the
 * common status fields, and then passes the same JSONObject to the protected parse hook that
 * subclasses override. errno starts at -800 and becomes -900 for empty or unparsable text;
 * otherwise it takes the server's value. isAvailable treats only 0 as success.
 */
package com.jallenor.app.bean;

import android.text.TextUtils;

import com.jallenor.app.BaseApp;
import com.jallenor.app.net.NetConstant;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基类
 *
 */
public class BaseObject implements Serializable, Cloneable {
	/** 错误类型 */
	public int errno = -800;

	/**
	 * 错误提示
	 */
	public String errmsg;
	public String photo;

	public int timeoffset;

	private int friendStatus; // 是否为好友关系
	private String fiendStatusStr;

	private int invite_status;

	public int getErrorCode() {
		return errno;
	}

	public void setErrorCode(int error) {
		errno = error;
	}

	public int getTimeOffset() {
		return timeoffset;
	}

	public void setTimeOffset(int timeoffset) {
		this.timeoffset = timeoffset;
	}

	public boolean isAvailable() {
		return errno == 0;
	}

	/**
	 * Restores the unparsed marker -800, so isAvailable is false until the next successful parse.
	 */
	public void resetState() {
		errno = -800;
	}

	/**
	 * 返回错误信息
	 * 
	 * @return String
	 */
	public String getErrorMsg() {
		return errmsg;
	}

	/**
	 * Falls back to the given string resource when errmsg is empty or equals "ok" ignoring case.
	 * errmsg itself is not changed.
	 */
	public String getErrorMsg(int defaultMessageResId) {
		if (TextUtils.isEmpty(errmsg) || errmsg.equalsIgnoreCase("ok"))
			return BaseApp.getAppContext().getResources()
					.getString(defaultMessageResId);
		return errmsg;
	}

	public void setErrorMsg(String msg) {
		errmsg = msg;
	}

	/**
	 * Declared final so every subclass goes through the same status handling before its own
	 * parse(JSONObject) runs.
	 */
	public final void parse(String json) {
		if (TextUtils.isEmpty(json)) {
			setErrorCode(-900);
		} else {
			JSONObject obj;
			try {
				obj = new JSONObject(json);
			} catch (JSONException e) {
				// json解析失败
				setErrorCode(-900);
				return;
			}
			// errno is replaced only when the key exists, so a valid JSON reply without it keeps
			// -800.
			if (obj.has(NetConstant.ERROR_CODE)) {
				setErrorCode(obj.optInt(NetConstant.ERROR_CODE));
			}
			// ERROR_MSG wins over ERROR_MSG_EXT when both are present.
			if (obj.has(NetConstant.ERROR_MSG)) {
				setErrorMsg(obj.optString(NetConstant.ERROR_MSG));
			} else if (obj.has(NetConstant.ERROR_MSG_EXT)) {
				setErrorMsg(obj.optString(NetConstant.ERROR_MSG_EXT));
			}
			if (obj.has("photo")) {
				photo = obj.optString("photo");
			}

			if (obj.has("isfriend")) {
				friendStatus = obj.optInt("isfriend");
				fiendStatusStr = obj.optString("isfriendstr");
			}
			if (obj.has("invite_status")) {
				try {
					invite_status = obj.getInt("invite_status");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Blank or all-digit messages are dropped; for example, "404" becomes null, so
			// getErrorMsg(int) falls back to its resource text.
			if (TextUtils.isEmpty(errmsg) || TextUtils.isDigitsOnly(errmsg)) {
				errmsg = null;
			}
			if (obj.has(NetConstant.TIME_OFFSET)) {
				setTimeOffset(obj.optInt(NetConstant.TIME_OFFSET));
			}
			// Runs last, so overrides can read errno, errmsg and timeoffset already set, as
			// AlbumPraise does with errno.
			parse(obj);
		}
	}

	/**
	 * 解析json对象
	 * 
	 * @param obj
	 */
	protected void parse(JSONObject obj) {
	}

	@Override
	public String toString() {
		return "BaseObject [errno=" + errno + ", errmsg=" + errmsg
				+ ", timeoffset=" + timeoffset + ", photo=" + photo + "]";
	}

	public String getPhoto() {
		return photo;
	}

	public int getFriendStatus() {
		return friendStatus;
	}

	public String getFiendStatusStr() {
		return fiendStatusStr;
	}

	public int getInvite_status() {
		return invite_status;
	}

	public void setInvite_status(int invite_status) {
		this.invite_status = invite_status;
	}

	/**
	 * Object.clone gives a shallow copy, so list and nested bean fields are shared with the
	 * original. Because the class implements Cloneable, the catch branch is not reached.
	 */
	@Override
	public BaseObject clone() {
		BaseObject obj = null;
		try {
			obj = (BaseObject) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/** 判断不能为空，是个有效的BaseObject */
	public static boolean isAvailable(BaseObject reqResult) {
		return reqResult != null && reqResult.isAvailable();
	}

	/**
	 * Returns null for null input or when obj is not a BaseObject. The cast failure is printed,
	 * not thrown.
	 */
	public static BaseObject valueOf(Object obj) {
		BaseObject baseObject = null;
		try {
			baseObject = obj == null ? null : (BaseObject) obj;
		} catch (ClassCastException e) {
			e.printStackTrace();
		}
		return baseObject;
	}

	/**
	 * Unlike getErrorMsg(int), this writes the resource text into errmsg, and only when errmsg is
	 * empty; "ok" is kept.
	 */
	public void replaceEmptyErrorMessage(int resId) {
		if (TextUtils.isEmpty(errmsg))
			errmsg = BaseApp.getAppContext().getResources().getString(resId);
	}

}
