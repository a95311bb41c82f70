// Stand-in for the Easemob IM SDK (com.easemob): the SDK entry; the app only marks itself ready,
// which the local stand-in does not need.
package com.easemob.chat;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void setAppInited() {
	}
}
