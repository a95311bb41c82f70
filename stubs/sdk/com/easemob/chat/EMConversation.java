// Stand-in for the Easemob IM SDK (com.easemob): one conversation, kept on the device. A user chat
// is named by the other user, a group chat by the group id.
package com.easemob.chat;

import java.util.List;

public class EMConversation {

	private final String username;

	EMConversation(String username) {
		this.username = username;
	}

	public String getUserName() {
		return username;
	}

	/**
	 * Keeps the message in this conversation (once per message id). A message from someone other
	 * than the logged-in user is incoming: it counts as unread and the new-message broadcast goes
	 * out. A CMD message is not kept; an incoming one goes out on the cmd broadcast.
	 */
	public void addMessage(EMMessage message) {
		EMChatManager manager = EMChatManager.getInstance();
		String me = manager.getCurrentUser();
		boolean incoming = message.from != null && message.from.length() > 0 && !message.from.equals(me);
		if (message.type == EMMessage.Type.CMD) {
			if (incoming) {
				manager.broadcastCmdMessage(message);
			}
			return;
		}
		if (!incoming && message.from == null) {
			message.from = me;
		}
		if (message.to == null && !incoming) {
			message.to = username;
		}
		message.unread = incoming;
		// The broadcast goes out here because there is no service; Easemob sends it when a message
		// comes from the server.
		if (ChatStore.get().insertMessage(username, message) && incoming) {
			manager.broadcastNewMessage(message);
		}
	}

	public EMMessage getMessage(String msgId) {
		List<EMMessage> list = ChatStore.get().messages("conversation = ? AND msgid = ?",
				new String[] { username, String.valueOf(msgId) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	/** The messages, oldest first. */
	public List<EMMessage> getAllMessages() {
		return ChatStore.get().messages("conversation = ?", new String[] { username }, "msgtime, rowid");
	}

	public EMMessage getLastMessage() {
		List<EMMessage> list = ChatStore.get().messages("conversation = ?",
				new String[] { username }, "msgtime DESC, rowid DESC LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	public int getUnreadMsgCount() {
		return ChatStore.get().count("conversation = ? AND unread = 1", new String[] { username });
	}

	public void resetUnreadMsgCount() {
		ChatStore.get().markRead(username);
	}

	/** True when the conversation holds group messages. */
	public boolean isGroup() {
		EMMessage last = getLastMessage();
		return last != null && last.chatType == EMMessage.ChatType.GroupChat;
	}
}
