/*
 * Lets the user greet another user, whose id arrives as the "userId" intent extra, with one of
 * three preset phrases. The phrases come from PersonInfoActivity.getDaZhaoHuArray(), and the
 * buttons read only entries 1, 3 and 5. Tapping a phrase first checks the network, then sends that
 * phrase as a chat text message to the user, shows a toast and closes. The ok button opens
 * ChatActivity for the same user instead, and tapping the outer area just closes.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.utils.NetUtil;

public class DaZhaoHuWenAnActivity extends Activity implements OnClickListener {
	private Context mContext;
	private String uid;
	private Button btn_one,btn_two,btn_three,btn_ok;
	private LinearLayout above;
	/**
	 * Greeting array; entries 1, 3 and 5 are read, so it must hold at least six entries or
	 * initButton throws ArrayIndexOutOfBoundsException.
	 */
	private String[] split;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dazhaohu_wenan_activity);
		mContext = DaZhaoHuWenAnActivity.this;
		uid = getIntent().getStringExtra("userId");
		// Must run before initButton, which reads split to label the buttons.
		getSplite();
		initButton();
	}
	private void initButton() {
		above = (LinearLayout) findViewById(R.id.above);
		above.setOnClickListener(this);
		btn_one = (Button) findViewById(R.id.btn_one);
		// Button labels use the odd entries 1, 3 and 5, and onClick sends the same entries, so
		// label and sent text always match.
		btn_one.setText(split[1]);
		btn_one.setOnClickListener(this);
		btn_two = (Button) findViewById(R.id.btn_two);
		btn_two.setText(split[3]);
		btn_two.setOnClickListener(this);
		btn_three = (Button) findViewById(R.id.btn_three);
		btn_three.setText(split[5]);
		btn_three.setOnClickListener(this);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		btn_ok.setOnClickListener(this);
		
	}
	/**
	 * 获取存储的打招呼文字
	 */
	private void getSplite() {
		split = PersonInfoActivity.getDaZhaoHuArray();
	}
	
	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// A back key press closes the screen and returns true to consume it; every other key goes
		// to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_one:
			// With no network the method returns before sending or finishing, so the screen stays
			// open for a retry.
			boolean networkConnected1 = NetUtil.isNetworkConnected(mContext);
			if (!networkConnected1) {
				Toast.makeText(mContext, "您当前没有网络！", Toast.LENGTH_LONG).show();
				return;
			}
			sayHello(split[1]);
			XinPlusToastHelper.showShortCompleted("打招呼成功");
			finish();
			break;
		case R.id.btn_two:
			boolean networkConnected2 = NetUtil.isNetworkConnected(mContext);
			if (!networkConnected2) {
				Toast.makeText(mContext, "您当前没有网络！", Toast.LENGTH_LONG).show();
				return;
			}
			sayHello(split[3]);
			XinPlusToastHelper.showShortCompleted("打招呼成功");
			finish();
			break;
		case R.id.btn_three:
			boolean networkConnected3 = NetUtil.isNetworkConnected(mContext);
			if (!networkConnected3) {
				Toast.makeText(mContext, "您当前没有网络！", Toast.LENGTH_LONG).show();
				return;
			}
			sayHello(split[5]);
			XinPlusToastHelper.showShortCompleted("打招呼成功");
			finish();
			break;
			
		case R.id.btn_ok:
			// The user id is passed on as a string extra under the same "userId" key this screen
			// received it with.
			startActivity(new Intent(this,ChatActivity.class).putExtra("userId", ""+uid));
			finish();
			break;
		// The outer layout acts as a backdrop: tapping outside the buttons dismisses the screen.
		case R.id.above:
			finish();
			break;
		default:
			break;
		}
	}
	/**
	 * Records the "match_hi_ck" analytics event, builds a text message addressed to uid and adds
	 * it to the local conversation before sending. The send callback ignores success, error and
	 * progress, so callers learn nothing about the outcome.
	 */
	public void sayHello(String content) {
		TCAgent.onEvent(mContext, "match_hi_ck");
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(uid);
		EMConversation conversation = EMChatManager.getInstance().getConversation(uid);
		// Adding the message locally first makes it appear in the chat history with this user
		// right away.
		conversation.addMessage(message);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onError(final int code, final String error) {

			}

			@Override
			public void onProgress(final int progress, final String status) {

			}
		});
	}
}
