/*
 * Shows the invite-friends screen. It fetches the invite code and share data through
 * HttpRequest.integral, and shows a red-packet amount that comes from the "money" extra or, if
 * that is empty, from HttpRequest.getWelfareData. The loadInvite and loadWelfare flags track the
 * two requests, and dismissDialog closes the single loading dialog only once both are set. Each
 * callback, whether it succeeds or fails, sets its flag before calling dismissDialog. The invite
 * button copies the code to the clipboard and opens a OnekeyShare dialog built from the fetched
 * fields.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.Integral;
import com.jallenor.app.bean.WelfareData;
import com.jallenor.app.bean.WelfareMoneyDetail;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.RichTextView;

public class WelfareFriendsActivity extends Activity implements View.OnClickListener{
	private Button btn_return,btn_invite;
	private RichTextView tv_desc;//分享内容
	private TextView tv_copy,tv_inviteCode;
	private WelfareData mWelfareData;
	/**
	 * Both flags must be true before the loading dialog is removed; they start false and are set
	 * by the request callbacks.
	 */
	private boolean loadInvite = false;
	private boolean loadWelfare = false;
	
	private String home_url;
	private String avatarFile;
	private String inviteCode;
	private String shareContent;
	private String money;
	
	private ClipboardManager copy;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welfarefriends);
		copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		money = this.getIntent().getStringExtra("money");
		
		if(TextUtils.isEmpty(money)){//如果money没有传过来
			loadInvite = false;
			loadWelfare = false;
			getWelfareData();
		}else{
			loadInvite = false;
			// With an amount passed in, no welfare request is made, so loadWelfare starts true and
			// the dialog waits only for the integral request.
			loadWelfare = true;
			
		}
		
		initView();
		// onResume runs right after onCreate and also calls getData, so the integral request is
		// sent again at startup and each time the screen returns to the foreground.
		DialogHelper.loadingDialog(this, "正在获取数据，请稍候", false, null);
		getData();

		
	}

	
	private void getData() {
		/*
		 * 获取邀请码及分享信息
		 */
		HttpRequest.integral(Preferences.getInstance().getUserId(), new ResponseXListener<Integral>() {

			@Override
			public void onSuccess(Integral results) {
				loadInvite = true;
				
				home_url = results.getHome_url();
				avatarFile = results.getAvatarfile();
				inviteCode = results.getInvite();
				// Both copy actions read this TextView, so copying before this callback puts the
				// layout's initial text on the clipboard.
				tv_inviteCode.setText(inviteCode);
				shareContent = results.getShareContent();
				dismissDialog();
			}

			@Override
			public void onError(Integral code) {
				loadInvite = true;
				dismissDialog();
				XinPlusToastHelper.showLongInfo(code.getErrorMsg());
			}

			@Override
			public void onFail(Integral code) {
				loadInvite = true;
				dismissDialog();
				XinPlusToastHelper.showLongInfo(code.getErrorMsg());
			}

		});
	}
	
	private void getWelfareData() {
		HttpRequest.getWelfareData(new ResponseXListener<WelfareData>() {

			@Override
			public void onSuccess(WelfareData results) {
				loadWelfare = true;
				mWelfareData = results;
				
				// Uses the first detail whose moneytypecategory parses to 1. money becomes the
				// text from the first "{" through the first "}" inclusive; for example, "送{5}元"
				// gives "{5}". A non-numeric category makes parseInt throw. A description with no
				// braces makes substring throw.
				if(results.getMoney() != null && results.getMoney().getMoneyDetails() != null && results.getMoney().getMoneyDetails().size() > 0){
					int size = results.getMoney().getMoneyDetails().size();
					for(int i = 0;i < size ;i++){
						WelfareMoneyDetail mWelfareMoneyDetail = results.getMoney().getMoneyDetails().get(i);
						String moneytypecategory = mWelfareMoneyDetail.getMoneytypecategory();
						if(!TextUtils.isEmpty(moneytypecategory)){
							if(Integer.parseInt(moneytypecategory) == 1){
								money = mWelfareMoneyDetail.getMoneytypedes().substring(mWelfareMoneyDetail.getMoneytypedes().indexOf("{"), mWelfareMoneyDetail.getMoneytypedes().indexOf("}") + 1);
								// The braces stay in the shown amount, for example "{5}";
								// showShare strips them for the share title.
								tv_desc.setText("给好友发一个 " + money + " 元的拼手气红包");
								break;
							}
						}
					}
				}
				dismissDialog();
			}

			@Override
			public void onError(WelfareData code) {
				loadWelfare = true;
				XinPlusToastHelper.showLongInfo(code.getErrorMsg());
				dismissDialog();
			}

			@Override
			public void onFail(WelfareData code) {
				loadWelfare = true;
				XinPlusToastHelper.showLongInfo(code.getErrorMsg());
				dismissDialog();
			}
			
		});
	}


	/**
	 * Called from every callback; whichever request finishes second closes the dialog.
	 */
	private void dismissDialog() {
		if(loadInvite && loadWelfare){
			DialogHelper.removeLoadingDialog();
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		getData();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}





	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_invite:
			TCAgent.onEvent(WelfareFriendsActivity.this, "bonus_invite_send");
			// The invite button also copies the code, so it can be pasted into the share dialog
			// that opens next.
			copy.setText(tv_inviteCode.getText().toString());
			showShare();
			break;
		case R.id.tv_copy:
			copy.setText(tv_inviteCode.getText().toString());
			XinPlusToastHelper.showLongInfo("邀请码已复制，分享时可手动粘贴进输入框，方便好友复制。");
			break;
		default:
			break;
		}
	}
	
	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_invite = (Button) findViewById(R.id.btn_invite);
		tv_desc = (RichTextView) findViewById(R.id.tv_desc);
		tv_copy = (TextView) findViewById(R.id.tv_copy);
		tv_inviteCode = (TextView) findViewById(R.id.tv_inviteCode);
		
		if(!TextUtils.isEmpty(money)){
			tv_desc.setText("给好友发一个 " + money + " 元的拼手气红包");
		}
		btn_invite.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		tv_copy.setOnClickListener(this);
	}
	
	/**
	 * Uses whatever integral returned; if that request has not succeeded yet, the text, image and
	 * URLs are still null.
	 */
	private void showShare(){
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setText(shareContent);
	 
		oks.setImageUrl(avatarFile);
		if(!TextUtils.isEmpty(money)){
			// substring(1, length-1) drops the first and last characters, turning "{5}" into "5";
			// a one-character money value throws StringIndexOutOfBoundsException.
			oks.setTitle("点击领取" + money.substring(1, money.length()-1) + "元红包");
		}
		oks.setTitleUrl(home_url);
		oks.setUrl(home_url);
		 
	 
		// 启动分享GUI
		oks.show(this);        
	}
}
