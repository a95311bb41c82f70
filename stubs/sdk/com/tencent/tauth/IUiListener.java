// Stand-in for the Tencent Open SDK (com.tencent, QQ sign-in): hears the result of a QQ call.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
