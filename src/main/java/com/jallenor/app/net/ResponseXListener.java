/*
 * Result callbacks from HttpXRequest: onSuccess or onError after parsing, onFail on transport
 * failure.
 */
package com.jallenor.app.net;

import com.jallenor.app.bean.BaseObject;

public interface ResponseXListener<T extends BaseObject> {
	/**
	 * 请求成功
	 * @param baseObject
	 */
	void onSuccess(T baseObject);

	/**
	 * 请求出错
	 */
	void onError(T baseObject);

	/**
	 * 请求网络错误等
	 */
	void onFail(T baseObject);
}
