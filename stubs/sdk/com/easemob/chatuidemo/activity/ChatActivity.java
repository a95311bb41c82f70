// Stand-in for the Easemob demo UI (com.easemob.chatuidemo): the chat screen, built in code.
// Extras: "userId" (user chat) or "chatType" 2 with "groupId" (group chat). Shows the
// conversation's messages, a text field and a send button; sending goes through
// EMChatManager.sendMessage. New messages of this conversation are shown as they arrive.
package com.easemob.chatuidemo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;

/**
 * Shows and sends text only in this stub: each stored message is drawn as its TextMessageBody's
 * text in a plain list built in code, with one field and a send button. The Easemob demo's chat
 * screen also sends and shows pictures, voice and other message types.
 */
public class ChatActivity extends BaseActivity {

	private static final int CHATTYPE_SINGLE = 1;
	private static final int CHATTYPE_GROUP = 2;

	/** The chat screen on show, or null. */
	public static ChatActivity activityInstance;

	private int chatType;
	private String toChatUsername;
	private EMConversation conversation;
	private ArrayAdapter<String> adapter;
	private ListView listView;
	private EditText input;

	private final BroadcastReceiver newMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			EMMessage message = EMChatManager.getInstance().getMessage(intent.getStringExtra("msgid"));
			if (message == null) {
				return;
			}
			String name = message.getChatType() == EMMessage.ChatType.GroupChat ? message.getTo()
					: message.getFrom();
			if (toChatUsername.equals(name)) {
				refresh();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		toChatUsername = chatType == CHATTYPE_GROUP ? getIntent().getStringExtra("groupId")
				: getIntent().getStringExtra("userId");
		if (toChatUsername == null) {
			toChatUsername = "";
		}
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		activityInstance = this;

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout titleBar = new LinearLayout(this);
		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleBar.addView(back);
		TextView title = new TextView(this);
		title.setText(chatType == CHATTYPE_GROUP ? "群聊 " + toChatUsername : toChatUsername);
		title.setTextSize(18);
		titleBar.addView(title);
		root.addView(titleBar);

		listView = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		listView.setAdapter(adapter);
		root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

		LinearLayout bottom = new LinearLayout(this);
		input = new EditText(this);
		input.setHint("输入消息");
		bottom.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendText(input.getText().toString().trim());
			}
		});
		bottom.addView(send);
		root.addView(bottom);
		setContentView(root);

		IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
		filter.setPriority(5);
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(newMessageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(newMessageReceiver, filter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(newMessageReceiver);
		if (activityInstance == this) {
			activityInstance = null;
		}
		super.onDestroy();
	}

	public String getToChatUsername() {
		return toChatUsername;
	}

	private void sendText(String text) {
		if (text.length() == 0 || toChatUsername.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		if (chatType == CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		}
		message.addBody(new TextMessageBody(text));
		message.setReceipt(toChatUsername);
		input.setText("");
		// sendMessage keeps the message in this conversation before it answers.
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			@Override
			public void onSuccess() {
				if (!isFinishing()) {
					refresh();
				}
			}

			@Override
			public void onError(int code, String error) {
				Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
	}

	/** Shows the conversation's messages and marks them read. */
	private void refresh() {
		conversation.resetUnreadMsgCount();
		String me = EMChatManager.getInstance().getCurrentUser();
		adapter.clear();
		for (EMMessage m : conversation.getAllMessages()) {
			String who = m.getFrom() == null || m.getFrom().length() == 0 || m.getFrom().equals(me)
					? "我" : m.getFrom();
			adapter.add(who + "：" + ((TextMessageBody) m.getBody()).getMessage());
		}
		listView.setSelection(adapter.getCount() - 1);
	}
}
