/*
 * Shows a chat box that sends one text message to the user named by the "uid" extra, then closes.
 * onCreate opens the keyboard at once, and after half a second it registers a listener on the root
 * layout, so hiding the keyboard posts message 2 to the handler and the handler finishes the
 * screen. Sending adds the message to the local conversation before passing it to the chat
 * service. Success shows a toast and closes the screen, while an error shows a toast and leaves
 * the screen open.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.view.HomeChatLayout;

public class HomeChatActivity extends Activity {
	private Context mContext;
	private Resources mRes;

	private EditText mEditContent;
	private Button mBtnSend;
	private HomeChatLayout mRootLayout;

	private String mUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_chat);

		mContext = this;
		mRes = getResources();
		// This id is used both as the recipient and as the conversation key in sayHello.
		mUserId = getIntent().getStringExtra("uid");
		
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnSend.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw touches are used instead of a click: down whitens the text, and up restores
				// gray and sends when the box holds text. Returning false lets the button still
				// handle the touch normally.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mBtnSend.setTextColor(mRes.getColor(R.color.white));

				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					mBtnSend.setTextColor(mRes.getColor(R.color.color_font_gray));

					String content = mEditContent.getText().toString();
					// The content is not trimmed, so a message made only of spaces is still sent.
					if (content != null && content.length() > 0) {
						sayHello(content);
					}
				}

				return false;
			}
		});

		mRootLayout = (HomeChatLayout) findViewById(R.id.root_view);
		// Until this delayed registration runs, hiding the keyboard does not close the screen.
		UiThreadHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mRootLayout.setOnSoftKeyboardListener(new HomeChatLayout.OnSoftKeyboardListener() {
					
					@Override
					public void onShown() {
					}
					
					@Override
					public void onHidden() {
						// Message 2 is the only case the handler acts on, and it finishes the
						// screen.
						handler.sendEmptyMessage(2);
					}
				});
			}
		}, 500);
		
		showEditContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();

			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		finish();
	}

	public void showEditContent() {
		mEditContent.setFocusable(true);
		mEditContent.setFocusableInTouchMode(true);
		mEditContent.requestFocus();

		showInputWindow();
		
	}

	private void showInputWindow() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard state rather than forcing it open, so this depends on
		// the keyboard being hidden when the screen starts.
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private boolean show = false;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				finish();
				break;

			default:
				break;
			}
		}
	};

	public void sayHello(String content) {
		// Records an analytics event before each send attempt, whether or not the send succeeds.
		TCAgent.onEvent(mContext, "match_hi_ck");

		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		message.setReceipt(mUserId);

		EMConversation conversation = EMChatManager.getInstance().getConversation(mUserId);
		// Adding the message to the conversation first places it in local history even if the send
		// later fails.
		conversation.addMessage(message);

		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Toasts go through UiThreadHandler so they run on the UI thread whichever thread
				// calls back.
				UiThreadHandler.post(new Runnable() {

					@Override
					public void run() {
						XinPlusToastHelper.showShortCompleted("发送成功");
					}
				});
				
				// Only success closes the screen; after an error the text stays so the user can
				// send again.
				finish();
			}

			@Override
			public void onProgress(int arg0, String arg1) {
			}

			@Override
			public void onError(int arg0, String arg1) {
				UiThreadHandler.post(new Runnable() {

					@Override
					public void run() {
						XinPlusToastHelper.showShortCompleted("发送失败");
					}
				});
			}

		});
	}
}
