// Stand-in for the Easemob demo UI (com.easemob.chatuidemo): base of the chat screens, a
// SherlockFragmentActivity that can post a plain notification for a new chat message (unless
// turned off in IMSettingActivity).
package com.easemob.chatuidemo.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

public class BaseActivity extends SherlockFragmentActivity {

	private static final int NOTIFY_ID = 341;
	private static final String CHANNEL = "chat";

	public void notifyNewMessage(EMMessage message) {
		if (message == null || !IMSettingActivity.isNotifyOn(this)) {
			return;
		}
		String text = message.getBody() instanceof TextMessageBody
				? ((TextMessageBody) message.getBody()).getMessage() : "";
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL, "聊天消息",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL);
		} else {
			builder = new Notification.Builder(this);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_chat)
				.setContentTitle(message.getFrom() + " 发来一条消息")
				.setContentText(text)
				.setTicker(message.getFrom() + ": " + text)
				.setAutoCancel(true)
				.setWhen(System.currentTimeMillis());
		nm.notify(NOTIFY_ID, builder.build());
	}
}
