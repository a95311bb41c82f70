// Stand-in for the Easemob IM SDK (com.easemob): base of a message's content.
package com.easemob.chat;

public abstract class MessageBody {
}
