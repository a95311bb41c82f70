// Stand-in for the Easemob demo UI (com.easemob.chatuidemo): the chat settings screen, built in
// code: the chat account in use and a switch for new-message notifications (kept on the device).
package com.easemob.chatuidemo.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;

public class IMSettingActivity extends BaseActivity {

	private static final String PREFS = "easemob_settings";
	private static final String KEY_NOTIFY = "notify_new_message";

	static boolean isNotifyOn(Context context) {
		return context.getSharedPreferences(PREFS, MODE_PRIVATE).getBoolean(KEY_NOTIFY, true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(24, 24, 24, 24);

		Button back = new Button(this);
		back.setText("返回");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		root.addView(back);

		TextView title = new TextView(this);
		title.setText("聊天设置");
		title.setTextSize(20);
		root.addView(title);

		String user = EMChatManager.getInstance().getCurrentUser();
		TextView account = new TextView(this);
		account.setText(user == null ? "聊天账号：未登录" : "聊天账号：" + user);
		root.addView(account);

		CheckBox notify = new CheckBox(this);
		notify.setText("新消息通知");
		notify.setChecked(isNotifyOn(this));
		notify.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getSharedPreferences(PREFS, MODE_PRIVATE).edit().putBoolean(KEY_NOTIFY, isChecked)
						.commit();
			}
		});
		root.addView(notify);
		setContentView(root);
	}
}
