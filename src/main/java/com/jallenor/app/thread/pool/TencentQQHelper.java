/*
 * Runs a QQ sign-in and maps it onto the app's own account. login opens the SDK login UI, and its
 * callback stores the token and openid. getUserInfo then reads the avatar, gender and nickname,
 * and isRegister logs in to the app server with credentials derived from the openid. The server
 * reply either saves the profile to Preferences and opens HomeActivity, or opens GetDetailActivity
 * with the QQ profile attached. context must be an Activity, because it is cast for login,
 * transitions and finish.
 */
package com.jallenor.app.thread.pool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.DialogHelper;
import com.jallenor.app.GetDetailActivity;
import com.jallenor.app.HomeActivity;
import com.jallenor.app.Preferences;
import com.jallenor.app.R;
import com.jallenor.app.XinPlusToastHelper;
import com.jallenor.app.bean.RegisterStatus;
import com.jallenor.app.bean.TencentQQToken;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentQQHelper {

	public Context context;
	/**
	 * This is static, so each new helper replaces the SDK instance that every helper sees.
	 */
	public static Tencent tencent;
	public UserInfo userInfo;
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	public static final String SCOPE = "get_simple_userinfo"; 
	/**
	 * The login callback sets this, and isRegister and the detail-screen intents read it. It stays
	 * empty if the token JSON lacks openid.
	 */
	private String openId = "";
	/**
	 * getUserInfo fills these and they are forwarded as intent extras. Any of them may stay null
	 * if parsing threw before reaching it.
	 */
	String imageURL, gender, nickName;
	public TencentQQHelper(Context context){
		this.context = context;
		tencent = Tencent.createInstance(APP_ID, context.getApplicationContext());
	}

	public void login(){
		// When a session is still valid, this call logs out instead of logging in, so calling it
		// twice toggles the state.
		if(!tencent.isSessionValid()){
			tencent.login((Activity)context, SCOPE, new BaseUIListener() {
				protected void doComplete(JSONObject values) {
					TencentQQToken accessToken = new TencentQQToken();
					// A missing key stops the parsing, but the token is still written with
					// whichever fields were set before the failure.
					try {
						openId = values.getString("openid");
						accessToken.setOpenid(values.getString("openid"));
						accessToken.setAccess_token(values.getString("access_token"));
						accessToken.setExpires_in(values.getString("expires_in"));

					} catch (JSONException e) {
						e.printStackTrace();
					}
					QQTokenKeeper.writeAccessToken(context, accessToken);
					userInfo = new UserInfo(context, tencent.getQQToken());
					getUserInfo();
				}
			});
		}else{
			tencent.logout(context);
		}
	}

	//获取QQ信息
	public void getUserInfo(){
		userInfo.getUserInfo(new BaseUIListener() {
			protected void doComplete(JSONObject response) {
				try {
					imageURL = response.getString("figureurl_qq_2");
					// Falls back to figureurl_qq_1 only when figureurl_qq_2 is an empty string. A
					// missing key throws instead, which skips gender and nickname.
					if(TextUtils.isEmpty(imageURL))
						imageURL = response.getString("figureurl_qq_1");
					gender = response.getString("gender");
					nickName  = response.getString("nickname");
				} catch (JSONException e) {
					e.printStackTrace();
				}


				// This runs even when parsing failed, so the server login goes ahead with whatever
				// profile fields were read.
				isRegister();
				TCAgent.onEvent(context, "qqlogin_success");
			}
		});
	}

	private void isRegister(){

		// For example, openId "ABC123XYZ" gives the user name "qd+ABC123XYZ", which is 12
		// characters. That is over 10, so the password becomes its first six characters, "qd+ABC".
		// An empty openId gives "qd+" for both.
		String userName = "qd+" + openId;
		String password = userName;
		if(userName.length() > 10)
			password = password.substring(0, 6);
		// onFail, onError and the zero-code success branch each remove this dialog.
		DialogHelper.loadingDialog(context, "正在登录，请稍后", false, null);
		HttpRequest.login(userName, password, createLoginResponseListener(userName, password));
	}

	private ResponseXListener<RegisterStatus> createLoginResponseListener(final String userName, final String password) {
		return new ResponseXListener<RegisterStatus>() {
			@Override
			public void onSuccess(RegisterStatus result) {
				// Only error code 0 counts as a logged-in account, and the reply's profile is then
				// cached in Preferences.
				if (result.getErrorCode()==0) {
					DialogHelper.removeLoadingDialog();
					XinPlusToastHelper.showShortCompleted("登录成功");

					Preferences.getInstance().setUserId(result.getUid());
					Preferences.getInstance().setShowMe(result.isShowMe());
					Preferences.getInstance().setUserName(result.getUserName());
					Preferences.getInstance().setUserPhoto(result.getPhoto());
					Preferences.getInstance().setUserQQ(result.getQq());
					Preferences.getInstance().setUserWx(result.getWx());
					Preferences.getInstance().setUserNickName(result.getName());
					Preferences.getInstance().setUserSex(result.getSex());
					Preferences.getInstance().setUserEvent(result.getEvent());
					Preferences.getInstance().setUserTag(result.getTags());
					Log.d("xinplus"," status.getUserName() " + Preferences.getInstance().getUserName() +" status.getUserNickName() " + Preferences.getInstance().getUserNickName());

					// 注册
					boolean loginSuccess  = true;
					// If getQq and getWx are both empty, the account goes to GetDetailActivity
					// with the QQ profile. Otherwise it goes straight to HomeActivity. Either way
					// the current activity is then finished and a broadcast is sent.
					if(TextUtils.isEmpty(result.getQq()) && TextUtils.isEmpty(result.getWx()))
						loginSuccess = false;
					if(loginSuccess){
						Intent intent = new Intent(context, HomeActivity.class);
						context.startActivity(intent);
					}else{
						Intent intent = new Intent(context, GetDetailActivity.class);
						//从QQ/wx过去，有个openid
						intent.putExtra("openid", openId);
						intent.putExtra("imageURL", imageURL);
						intent.putExtra("gender", gender);
						intent.putExtra("nickName", nickName);
						intent.putExtra("from", "QQ");
						context.startActivity(intent);
					}
					((Activity)context).overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					((Activity)context).finish();
					((Activity)context).sendBroadcast(new Intent("com.xinplus.action.broadcast"));
				}
			}

			@Override
			public void onFail(RegisterStatus error) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(error.errmsg);
			}

			@Override
			public void onError(RegisterStatus error) {
				DialogHelper.removeLoadingDialog();
				// Code 1001 opens the detail screen with the QQ profile, as an incomplete account
				// does. Unlike the success path, this branch does not finish the current activity.
				if (error.getErrorCode()==1001) {
					Intent intent = new Intent(context, GetDetailActivity.class);
					//从QQ/wx过去，有个openid
					intent.putExtra("openid", openId);
					intent.putExtra("imageURL", imageURL);
					intent.putExtra("gender", gender);
					intent.putExtra("nickName", nickName);
					intent.putExtra("from", "QQ");
					context.startActivity(intent);
				}

			}
		};
	}

	/**
	 * Adapts the SDK's untyped callback: onComplete casts the response to JSONObject for
	 * doComplete, which subclasses override. Errors and cancellation only show a toast.
	 */
	public class BaseUIListener implements IUiListener {

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject)response);
		}
		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(context, e.errorMessage, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(context, "取消操作", Toast.LENGTH_SHORT).show();
		}
	}

}
