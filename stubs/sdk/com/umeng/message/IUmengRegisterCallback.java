// Stand-in for the Umeng push SDK (com.umeng.message): hears the device token after registration.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
