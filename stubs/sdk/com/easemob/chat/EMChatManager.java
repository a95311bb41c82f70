// Stand-in for the Easemob IM SDK (com.easemob): the chat manager. The IM service can't be had,
// so this works on the device: login/logout keep the account locally, conversations and messages
// are stored (see ChatStore), sending adds the message to its conversation, and an incoming
// message (from someone other than the logged-in user) is announced with the ordered new-message
// broadcast carrying extras "msgid" and "from" (a CMD message: the cmd broadcast with "msgid" and
// "message"). Callbacks are answered on the main looper.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;

import java.util.ArrayList;
import java.util.List;

public class EMChatManager {

	private static EMChatManager instance;

	private final Context context;
	private final List<EMConnectionListener> connectionListeners = new ArrayList<EMConnectionListener>();

	private EMChatManager(Context context) {
		this.context = context;
	}

	/** The manager of the running application (a new one when the application changed). */
	public static synchronized EMChatManager getInstance() {
		ChatStore store = ChatStore.get();
		if (instance == null || instance.context != store.context) {
			instance = new EMChatManager(store.context);
		}
		return instance;
	}

	/** Logs in: needs a non-empty user and password; the account is kept until logout. */
	public void login(final String user, String pwd, final EMCallBack callback) {
		if (user == null || user.length() == 0 || pwd == null || pwd.length() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(-1, "user name or password is empty");
					}
				}
			});
			return;
		}
		// Any non-empty password is taken unchecked here, unlike Easemob, where the server checks
		// it.
		ChatStore.get().prefs().edit().putString("user", user).commit();
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
				for (EMConnectionListener l : new ArrayList<EMConnectionListener>(connectionListeners)) {
					l.onConnected();
				}
			}
		});
	}

	public void logout(final EMCallBack callback) {
		ChatStore.get().prefs().edit().remove("user").commit();
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	/** The logged-in user name, or null. */
	public String getCurrentUser() {
		return ChatStore.get().prefs().getString("user", null);
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (listener != null && !connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public String getNewMessageBroadcastAction() {
		return "easemob.newmsg." + context.getPackageName();
	}

	public String getAckMessageBroadcastAction() {
		return "easemob.ackmsg." + context.getPackageName();
	}

	public String getCmdMessageBroadcastAction() {
		return "easemob.cmdmsg." + context.getPackageName();
	}

	/** The conversation with a user (or of a group, by group id); empty when nothing was said. */
	public EMConversation getConversation(String username) {
		return new EMConversation(username);
	}

	/** Conversations holding messages, the latest first. */
	public List<EMConversation> getAllConversations() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (String name : ChatStore.get().conversations()) {
			list.add(new EMConversation(name));
		}
		return list;
	}

	public EMMessage getMessage(String msgId) {
		List<EMMessage> list = ChatStore.get().messages("msgid = ?",
				new String[] { String.valueOf(msgId) }, null);
		return list.isEmpty() ? null : list.get(0);
	}

	public int getUnreadMsgsCount() {
		return ChatStore.get().count("unread = 1", null);
	}

	/** Conversations are read from the device when asked for; this opens the store. */
	public void loadAllConversations() {
		ChatStore.get().conversations();
	}

	/**
	 * Sends the message: it is added to its conversation (the recipient's, or the group's) and
	 * the callback hears onSuccess; a message without a recipient fails.
	 */
	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		if (message == null || message.to == null || message.to.length() == 0) {
			post(new Runnable() {
				@Override
				public void run() {
					if (callback != null) {
						callback.onError(-1, "no recipient");
					}
				}
			});
			return;
		}
		// Nothing goes over the network; the message is only stored here, unlike Easemob, which
		// delivers it to the recipient.
		String me = getCurrentUser();
		boolean incoming = message.from != null && message.from.length() > 0 && !message.from.equals(me);
		String name = message.chatType == EMMessage.ChatType.GroupChat || !incoming ? message.to
				: message.from;
		getConversation(name).addMessage(message);
		post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.onSuccess();
				}
			}
		});
	}

	void broadcastNewMessage(EMMessage message) {
		Intent intent = new Intent(getNewMessageBroadcastAction());
		intent.setPackage(context.getPackageName());
		intent.putExtra("msgid", message.msgId);
		intent.putExtra("from", message.from);
		context.sendOrderedBroadcast(intent, null);
	}

	void broadcastCmdMessage(EMMessage message) {
		Intent intent = new Intent(getCmdMessageBroadcastAction());
		intent.setPackage(context.getPackageName());
		intent.putExtra("msgid", message.msgId);
		intent.putExtra("message", message);
		context.sendOrderedBroadcast(intent, null);
	}

	private static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
