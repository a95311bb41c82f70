/*
 * Shows the web page of one exchange record, passed in the intent as a WelfareRecord under "data",
 * and lets the user message the record's administrator. onCreate reads the record's url and uid,
 * removes the "share" pair from the query, appends "code=" plus the invite code, and loads the
 * result in a WebView with JavaScript and zoom enabled. The WebChromeClient keeps the latest page
 * title in mTitle, which showShare uses together with url. The IM button sends the record id to
 * uid and then opens ChatActivity for that user.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.jallenor.app.bean.WelfareRecord;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class ExchangeRecordDetailActivity extends SherlockFragmentActivity {

	private Button btn_return;
	private TextView title_name;
	private Context mContext;

	private Button btn_im;

	/**
	 * Optional invite code from the intent; when non-empty it is appended to the url as the "code"
	 * parameter.
	 */
	private String invitecode;

	/**
	 * Address loaded in the WebView: taken from the record, rebuilt in onCreate and reused by
	 * showShare.
	 */
	private String url;

	private String title;

	private WelfareRecord record;

	/**
	 * Chat id of the record's administrator: the receiver in sendMessage and the userId given to
	 * ChatActivity.
	 */
	private String uid;
	/**
	 * Last non-null page title reported by the WebView, used as the share title.
	 */
	private String mTitle;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_exchange_record_detail);
		mContext = this;
		Intent intent = this.getIntent();
		title = intent.getStringExtra("title");
		invitecode = intent.getStringExtra("invitecode");

		// A missing record ends the screen at once; the return keeps the rest of onCreate from
		// working on a null url.
		record = (WelfareRecord) intent.getSerializableExtra("data");
		if(record != null){
			url = record.getMoneylogadminurl();
			uid = record.getMoneylogadminuid();
		}else{
			XinPlusToastHelper.showLongInfo("页面访问错误！");
			finish();
			return;
		}

		/* 讲url中的参数去掉 */
		Map<String, String> params = new HashMap<String, String>();

		// When no record arrived, the screen has already closed after the toast above.
		if (url.indexOf("?") != -1) {
			// Everything after the first '?' is split off, so "a/b?x=1&share=2" gives
			// "x=1&share=2" and the url shrinks to "a/b?". An empty query such as "a/b?" leaves
			// url and params unchanged.
			String strParams = url.substring(url.indexOf("?") + 1,
					url.length());
			if (!TextUtils.isEmpty(strParams)) {
				url = url.substring(0, url.indexOf("?") + 1);
				String[] arrayParams = strParams.split("&");
				for (String s : arrayParams) {
					// The limit of 2 keeps any later '=' in the value, so "t=a=b" gives key "t"
					// and value "a=b".
					String[] strParam = s.split("=", 2);
					// A pair without '=' or a value, such as "flag" or "k=", keeps an empty value.
					// A repeated key keeps only its last value, and HashMap order decides the
					// rebuilt order.
					params.put(strParam[0], strParam.length > 1 ? strParam[1] : "");
				}
			}

		}
		// Every pair except "share" is appended back, the first right after '?' and the rest after
		// '&'. "a/b?x=1&share=2" becomes "a/b?x=1", while "a/b?share=1" stays "a/b?".
		if (params.size() > 0) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (!"share".equals(entry.getKey())) {
					if(url.charAt(url.length() - 1) == '?'){
						url += entry.getKey()+"="+entry.getValue();
					}else{
						url += "&"+entry.getKey()+"="+entry.getValue();
					}
				}
			}
		}

		InitTitleText();
		WebView wv = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = wv.getSettings();
		// 可以支持缩放
		webSettings.setBuiltInZoomControls(true);
		// 可以支持js
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);

		wv.requestFocus();
		// When the url ends with '?', the code pair follows it directly, so "a/b?" becomes
		// "a/b?code=9".
		if(!TextUtils.isEmpty(invitecode)){
			// Joined with '&' when the url already carries pairs (for example "a/b?x=1&code=9").
			if(url.indexOf("?") != -1 && url.charAt(url.length() - 1) != '?'){
				url += "&";
			}
			url += "code="+invitecode;
		}
		wv.loadUrl(url);

		WebViewClient client = new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {

				// On a load error the user gets a toast and the body is replaced through a
				// javascript: url, which depends on JavaScript being enabled above.
				XinPlusToastHelper.showLongInfo("页面加载失败，请检查网络再试！");
				String data = "Page NO FOUND！";

				view.loadUrl("javascript:document.body.innerHTML=\"" + data
						+ "\"");
			}
		};

		// 获取页面标题
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Null titles are ignored, so mTitle keeps the last title it received.
				if (title != null) {
					mTitle = title;
				}
			}
		};

		wv.setWebChromeClient(wvcc);
		wv.setWebViewClient(client);
	}

	/**
	 * Binds the header: a fixed title text, a return button that finishes the screen, and the IM
	 * button. resetIMButton sets the IM button's enabled state before its click handler is
	 * attached.
	 */
	private void InitTitleText() {
		title_name = (TextView) this.findViewById(R.id.title_name);
		btn_return = (Button) this.findViewById(R.id.btn_return);
		btn_im = (Button) this.findViewById(R.id.btn_im);
		title_name.setText("兑换详情");
		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		resetIMButton();
		btn_im.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// record is non-null here, because onCreate returns before InitTitleText when no
				// record arrived. The record id is sent as a chat message, and then the chat with
				// uid opens.
				sendMessage(record.getMoneylogid());
				startActivity(new Intent(ExchangeRecordDetailActivity.this,
						ChatActivity.class).putExtra("userId", "" + uid));
			}
		});
	}

	/**
	 * Builds a text message addressed to uid and adds it to that user's local conversation before
	 * sending it. The callback is empty, so neither success nor failure reaches the user.
	 */
	public void sendMessage(String content) {
		// 创建一条文本消息，content为消息文字内容
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		// 设置消息body
		TextMessageBody txtBody = new TextMessageBody(content);
		message.addBody(txtBody);
		// 设置接收人
		message.setReceipt(uid);
		EMConversation conversation = EMChatManager.getInstance()
				.getConversation(uid);
		// 把消息加入到此会话对象中
		conversation.addMessage(message);
		// 发送消息
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

			@Override
			public void onSuccess() {

			}

			@Override
			public void onProgress(int arg0, String arg1) {

			}

			@Override
			public void onError(int arg0, String arg1) {

			}
		});
	}

	/**
	 * Enables the IM button only once at least 24 whole hours have passed since the record's
	 * dateline, and never disables it. For the hour count the dateline is multiplied by 1000, so
	 * it is treated as seconds. Example: a dateline of 1000 and a current time of 91,000,000 ms
	 * give (91,000,000 - 1,000,000)/1000/60/60 = 25 hours, so the button is enabled.
	 */
	public void resetIMButton() {
		if(record != null){
			Date dt = new Date();
			Long time = dt.getTime();
			if (time > record.getDateline()) {
				// Integer division drops the fraction, so 23 hours 59 minutes counts as 23 and
				// leaves the button as it was.
				int h = (int) ((time - record.getDateline() * 1000L)/1000 / 60 / 60);
				if (h >= 24)
					btn_im.setEnabled(true);
			}
		}

	}

	/**
	 * The home item finishes the screen with the slide-right transition; every other item goes to
	 * the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {

		boolean retValue = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		default:
			retValue = super.onOptionsItemSelected(item);
		}
		return retValue;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key presses are consumed here, so the screen finishes with the same slide-right
		// transition.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Opens the one-key share panel for the current url, titled with the last page title and with
	 * an empty image url.
	 */
	private void showShare() {
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setText(url);
		oks.setImageUrl("");
		oks.setTitle(mTitle);
		oks.setTitleUrl(url);
		oks.setUrl(url);
		oks.show(this);
	}
}
