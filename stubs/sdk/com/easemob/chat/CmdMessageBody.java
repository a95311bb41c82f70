// Stand-in for the Easemob IM SDK (com.easemob): a command (pass-through) message's content.
package com.easemob.chat;

public class CmdMessageBody extends MessageBody {
	public String action;
}
