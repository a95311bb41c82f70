// Stand-in for the Easemob IM SDK (com.easemob): hears the chat connection come and go.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
