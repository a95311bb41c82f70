/*
 * Offers sharing to QQ, WeChat and WeChat Moments through ShareSDK, plus a way to invite every
 * friend by chat message. Clicks from all the views set up in initView go to onClick, which
 * dispatches on the view id. An invite fetches all friend uids and sends each one a fixed text
 * through sayHello; when the list is non-empty it then swaps the invite button for the
 * already-invited one. The close label and the back key finish the screen.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.AllFriendsUidInfo;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

@SuppressLint("NewApi")
public class FaBuSuceessActivity extends Activity implements View.OnClickListener {

	private ImageView iv_wechat;
	private ImageView iv_wechatfriend;
	private ImageView iv_qqfriend;

	private TextView tv_close;

	private Context mContext;

	private Button btn_invite;

	/**
	 * Shown in place of btn_invite once the invites have gone out. It has a click listener but no
	 * case in onClick, so tapping it does nothing.
	 */
	private Button btn_invitealready;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fabusuccess);
		mContext = this;
		initView();
	}

	private void initView() {
		tv_close = (TextView) findViewById(R.id.tv_close);
		tv_close.setOnClickListener(this);
		iv_wechat = (ImageView) findViewById(R.id.iv_wechat);
		iv_wechat.setOnClickListener(this);
		iv_wechatfriend = (ImageView) findViewById(R.id.iv_wechatfriend);
		iv_wechatfriend.setOnClickListener(this);
		iv_qqfriend = (ImageView) findViewById(R.id.iv_qqfriend);
		iv_qqfriend.setOnClickListener(this);
		btn_invite = (Button) findViewById(R.id.btn_invite);
		btn_invite.setOnClickListener(this);
		btn_invitealready = (Button) findViewById(R.id.btn_invitealready);
		btn_invitealready.setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_close:
			finish();
			break;
		case R.id.iv_wechat:
			weChatShare();
			break;
		case R.id.iv_wechatfriend:
			weChatFriendShare();
			break;
		case R.id.iv_qqfriend:
			qQShare();
			break;
		case R.id.btn_invite:
			// The analytics event is recorded on every tap, before the request is made and
			// whatever its outcome.
			TCAgent.onEvent(mContext, "friendNotice");
			inviteAllFriends();
			break;
		}
	}
	
	private void inviteAllFriends() {
		// On success with at least one uid, every friend gets the same invitation and the buttons
		// swap. An empty list changes nothing, and onError and onFail are empty, so failures are
		// silent.
		HttpRequest.getALLfriendsUidInfo(new ResponseXListener<AllFriendsUidInfo>() {

			@Override
			public void onSuccess(AllFriendsUidInfo t) {
				String conTent = "我正在参与\u201C大神鉴定\u201D，从发现页进来鉴定一下吧~";
				if(t.getFriends().size() > 0){
					for(int i = 0; i < t.getFriends().size(); i++){
						// Each friend entry becomes a string uid for sayHello, so a list of 3
						// friends sends 3 messages.
						sayHello(conTent, "" + String.valueOf(t.getFriends().get(i)));
					}
					btn_invite.setVisibility(View.GONE);
					btn_invitealready.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(AllFriendsUidInfo t) {
				
			}

			@Override
			public void onFail(AllFriendsUidInfo t) {
			}
			
		});
	}

	/**
	 * Calls initSDK before sharing, as both WeChat methods also do, then shares a title, a title
	 * link and a text to QQ.
	 */
	public void qQShare() {
		ShareSDK.initSDK(mContext);
		Platform qzone = ShareSDK.getPlatform(QQ.NAME);
		Platform.ShareParams sp = new QQ.ShareParams();
		sp.setTitle("点击下载心加");
		sp.setTitleUrl("http://blog.example/s/download.html"); // 标题的超链接
		sp.setText("text");
		qzone.share(sp);
	}

	/**
	 * Shares text and an image url to the Wechat platform, using share type 2, the same type that
	 * weChatFriendShare uses.
	 */
	public void weChatShare() {
		ShareSDK.initSDK(mContext);
		Platform.ShareParams sp = new Wechat.ShareParams();
		Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
		// 将内容分享到微信好友
		sp.setShareType(2);
		sp.setTitle("Title");
		sp.setText("点击下载心加http://blog.example/s/download.html");
		sp.setImageUrl("https://www.baidu.com/img/bd_logo1.png");
		weChat.share(sp);
	}

	/**
	 * Although it is wired to iv_wechatfriend, this method posts to WechatMoments, with the
	 * download link in both the title and the text.
	 */
	public void weChatFriendShare() {
		ShareSDK.initSDK(mContext);
		Platform weChatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
		Platform.ShareParams sp = new WechatMoments.ShareParams();

		sp.setShareType(2);
		sp.setTitle("Title点击下载心加http://blog.example/s/download.html");
		sp.setText("Text点击下载心加http://blog.example/s/download.html");
		sp.setImageUrl("https://www.baidu.com/img/bd_logo1.png");
		weChatMoments.share(sp);
	}
	
	/**
	 * Records a "match_hi_ck" event on every call, so inviting N friends records N events. It then
	 * builds a text message to uid, adds it to the local conversation and sends it with an empty
	 * callback.
	 */
	public void sayHello(String content,String uid) {
		TCAgent.onEvent(mContext,"match_hi_ck");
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
}
