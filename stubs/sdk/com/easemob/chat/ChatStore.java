// Stand-in for the Easemob IM SDK (com.easemob): the service can't be had, so messages, groups
// and the login are kept on the device: a small SQLite database (easemob_chat.db) and a
// SharedPreferences file (easemob_chat) in the app's data dir, so they survive a restart.
package com.easemob.chat;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ChatStore extends SQLiteOpenHelper {

	private static ChatStore instance;
	final Context context;

	private ChatStore(Context context) {
		super(context, "easemob_chat.db", null, 1);
		this.context = context;
	}

	/** The store of the running application (a new one when the application changed). */
	static synchronized ChatStore get() {
		Context app = currentApplication();
		if (instance == null || instance.context != app) {
			instance = new ChatStore(app);
		}
		return instance;
	}

	private static Context currentApplication() {
		try {
			return (Context) Class.forName("android.app.ActivityThread")
					.getMethod("currentApplication").invoke(null);
		} catch (Exception e) {
			throw new IllegalStateException("no application", e);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE messages (msgid TEXT PRIMARY KEY, conversation TEXT, chattype INTEGER,"
				+ " sender TEXT, receiver TEXT, body TEXT, msgtime INTEGER, unread INTEGER)");
		db.execSQL("CREATE TABLE chat_groups (groupid TEXT PRIMARY KEY, name TEXT, description TEXT,"
				+ " owner TEXT, members TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	SharedPreferences prefs() {
		return context.getSharedPreferences("easemob_chat", Context.MODE_PRIVATE);
	}

	/** Stores the message in the conversation; false when a message with its id is already kept. */
	synchronized boolean insertMessage(String conversation, EMMessage m) {
		ContentValues v = new ContentValues();
		v.put("msgid", m.msgId);
		v.put("conversation", conversation);
		v.put("chattype", m.chatType.ordinal());
		v.put("sender", m.from);
		v.put("receiver", m.to);
		// Only text is kept, so a stored message always comes back as TXT, unlike Easemob's, which
		// keeps each message's type.
		v.put("body", m.body instanceof TextMessageBody ? ((TextMessageBody) m.body).getMessage() : "");
		v.put("msgtime", m.msgTime);
		v.put("unread", m.unread ? 1 : 0);
		return getWritableDatabase().insertWithOnConflict("messages", null, v,
				SQLiteDatabase.CONFLICT_IGNORE) != -1;
	}

	synchronized List<EMMessage> messages(String selection, String[] args, String order) {
		List<EMMessage> list = new ArrayList<EMMessage>();
		Cursor c = getReadableDatabase().query("messages", new String[] { "msgid", "chattype",
				"sender", "receiver", "body", "msgtime", "unread" }, selection, args, null, null, order);
		try {
			while (c.moveToNext()) {
				EMMessage m = new EMMessage(EMMessage.Type.TXT);
				m.msgId = c.getString(0);
				m.chatType = EMMessage.ChatType.values()[c.getInt(1)];
				m.from = c.getString(2);
				m.to = c.getString(3);
				m.body = new TextMessageBody(c.getString(4));
				m.msgTime = c.getLong(5);
				m.unread = c.getInt(6) != 0;
				list.add(m);
			}
		} finally {
			c.close();
		}
		return list;
	}

	synchronized int count(String selection, String[] args) {
		Cursor c = getReadableDatabase().query("messages", new String[] { "COUNT(*)" }, selection,
				args, null, null, null);
		try {
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	synchronized void markRead(String conversation) {
		ContentValues v = new ContentValues();
		v.put("unread", 0);
		getWritableDatabase().update("messages", v, "conversation = ?", new String[] { conversation });
	}

	/** Conversation names, the one with the latest message first. */
	synchronized List<String> conversations() {
		List<String> list = new ArrayList<String>();
		Cursor c = getReadableDatabase().query("messages", new String[] { "conversation" }, null,
				null, "conversation", null, "MAX(msgtime) DESC");
		try {
			while (c.moveToNext()) {
				list.add(c.getString(0));
			}
		} finally {
			c.close();
		}
		return list;
	}

	synchronized void saveGroup(EMGroup g) {
		ContentValues v = new ContentValues();
		v.put("groupid", g.groupId);
		v.put("name", g.groupName);
		v.put("description", g.description);
		v.put("owner", g.owner);
		v.put("members", TextUtils.join(",", g.members));
		getWritableDatabase().insertWithOnConflict("chat_groups", null, v,
				SQLiteDatabase.CONFLICT_REPLACE);
	}

	synchronized List<EMGroup> groups(String selection, String[] args) {
		List<EMGroup> list = new ArrayList<EMGroup>();
		Cursor c = getReadableDatabase().query("chat_groups", new String[] { "groupid", "name",
				"description", "owner", "members" }, selection, args, null, null, null);
		try {
			while (c.moveToNext()) {
				EMGroup g = new EMGroup(c.getString(0));
				g.groupName = c.getString(1);
				g.description = c.getString(2);
				g.owner = c.getString(3);
				String members = c.getString(4);
				if (!TextUtils.isEmpty(members)) {
					g.members.addAll(Arrays.asList(members.split(",")));
				}
				list.add(g);
			}
		} finally {
			c.close();
		}
		return list;
	}
}
