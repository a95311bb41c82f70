// Stand-in for the Umeng push SDK (com.umeng.message): hears the end of a registration.
package com.umeng.message;

public interface IUmengUnregisterCallback {
	void onUnregistered(String registrationId);
}
