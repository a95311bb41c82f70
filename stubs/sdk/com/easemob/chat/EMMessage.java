// Stand-in for the Easemob IM SDK (com.easemob): one chat message. Messages live on the device
// (see ChatStore); "from" is the sender's user name, "to" the recipient or the group id. A CMD
// message (CmdMessageBody) is a pass-through command: it is not kept, an incoming one goes out on
// the cmd broadcast with the message as its "message" extra (hence Parcelable).
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.UUID;

public class EMMessage implements Parcelable {

	/**
	 * Only text and command messages exist here; Easemob's Type also has image, voice, video,
	 * location and file.
	 */
	public enum Type {
		TXT, CMD
	}

	public enum ChatType {
		Chat, GroupChat
	}

	String msgId;
	String from;
	String to;
	Type type;
	ChatType chatType = ChatType.Chat;
	MessageBody body;
	long msgTime;
	boolean unread;
	public boolean isAcked;

	EMMessage(Type type) {
		this.type = type;
	}

	/** A new outgoing message from the logged-in user. */
	public static EMMessage createSendMessage(Type type) {
		EMMessage m = new EMMessage(type);
		m.msgId = UUID.randomUUID().toString();
		m.from = EMChatManager.getInstance().getCurrentUser();
		m.msgTime = System.currentTimeMillis();
		return m;
	}

	public void addBody(MessageBody body) {
		this.body = body;
	}

	public MessageBody getBody() {
		return body;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public void setChatType(ChatType chatType) {
		this.chatType = chatType;
	}

	/** Sets the recipient: a user name, or the group id for a group chat. */
	public void setReceipt(String to) {
		this.to = to;
	}

	public String getTo() {
		return to;
	}

	public String getFrom() {
		return from;
	}

	/** Sets the sender; a sender other than the logged-in user makes the message an incoming one. */
	public void setFrom(String from) {
		this.from = from;
	}

	public String getMsgId() {
		return msgId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(msgId);
		out.writeString(from);
		out.writeString(to);
		out.writeInt(type.ordinal());
		out.writeInt(chatType.ordinal());
		out.writeString(body instanceof CmdMessageBody ? ((CmdMessageBody) body).action
				: body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : null);
		out.writeLong(msgTime);
	}

	public static final Parcelable.Creator<EMMessage> CREATOR = new Parcelable.Creator<EMMessage>() {
		@Override
		public EMMessage createFromParcel(Parcel in) {
			String id = in.readString(), from = in.readString(), to = in.readString();
			EMMessage m = new EMMessage(Type.values()[in.readInt()]);
			m.msgId = id;
			m.from = from;
			m.to = to;
			m.chatType = ChatType.values()[in.readInt()];
			String content = in.readString();
			if (m.type == Type.CMD) {
				CmdMessageBody cmd = new CmdMessageBody();
				cmd.action = content;
				m.body = cmd;
			} else {
				m.body = new TextMessageBody(content);
			}
			m.msgTime = in.readLong();
			return m;
		}

		@Override
		public EMMessage[] newArray(int size) {
			return new EMMessage[size];
		}
	};

	@Override
	public String toString() {
		return "msg{from:" + from + ", to:" + to + " body:" + body + "}";
	}
}
