/*
 * Hosts the settings screen, where logout, the update check, feedback, IM settings and two further
 * screens are reached through one onClick switch over view ids. onCreate starts an asynchronous
 * version query whose callback writes to update_subtitle, then binds the views. onResume shows the
 * logout button only while a user is logged in. Logging out runs the chat library's logout. On
 * success it clears preferences on the UI thread, closes the home screen and posts a delayed
 * message to mHandler, which opens ThirdpartyActivity and finishes this screen.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.easemob.EMCallBack;
import com.easemob.chatuidemo.activity.IMSettingActivity;
import com.jallenor.app.bean.VersionStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.AppIfUpdate;

public class SettingsActivity extends SherlockFragmentActivity implements
		View.OnClickListener {
	private EditText mEditUserName;
	private EditText mEditPassword;
	private Button mBtnRegister, btn_return;
	private Button mBtnLogout;
	private Context mContext;
	private TextView title_name, update_subtitle;
	private RelativeLayout check_update_layout, feedback_layout,
			imsetting_layout, newp_gift, call_for_yh;
	private ImageView aboutUsImage;
	
	/**
	 * handleMessage ignores the message contents, so any message sent here replaces this screen
	 * with ThirdpartyActivity; the only one sent is posted 500 ms after a successful logout.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Intent intent = new Intent(SettingsActivity.this,
					ThirdpartyActivity.class);
			SettingsActivity.this.startActivity(intent);
			finish();
		};

	};

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.setting);
		mContext = this;
		// The request is sent before update_subtitle is bound at the end of onCreate, so its
		// callback relies on that field having been assigned by then.
		getIfUpdateText();
		InitTitleText();
		mBtnLogout = (Button) findViewById(R.id.btn_logout);
		mBtnLogout.setOnClickListener(this);
		check_update_layout = (RelativeLayout) findViewById(R.id.check_update_layout);
		check_update_layout.setOnClickListener(this);
		feedback_layout = (RelativeLayout) findViewById(R.id.feedback_layout);
		feedback_layout.setOnClickListener(this);
		imsetting_layout = (RelativeLayout) findViewById(R.id.imsetting_layout);
		imsetting_layout.setOnClickListener(this);
		newp_gift = (RelativeLayout) findViewById(R.id.newp_gift);
		newp_gift.setOnClickListener(this);
		call_for_yh = (RelativeLayout) findViewById(R.id.call_for_yh);
		call_for_yh.setOnClickListener(this);
		
		aboutUsImage = (ImageView) findViewById(R.id.imagearrow);
		aboutUsImage.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				Toast.makeText(SettingsActivity.this, "Version:"+Constant.APPVERSION+",Channel:"+Constant.CHANNEL, Toast.LENGTH_LONG).show();
				// Returning false leaves the long press unconsumed, so the view's default
				// long-click handling still runs after the toast.
				return false;
			}
		});
		
		update_subtitle = (TextView) findViewById(R.id.update_subtitle);
	}

	private void InitTitleText() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.setting));
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This is checked on every resume, not once in onCreate, so the button follows a login or
		// logout made on another screen.
		if(Preferences.getInstance().isLogin()){
			mBtnLogout.setVisibility(View.VISIBLE);
		} else {
			mBtnLogout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			this.finish();
			break;
		case R.id.btn_logout:
			logout();
			break;
		case R.id.imsetting_layout:
			Intent intentIM = new Intent(this, IMSettingActivity.class);
			startActivity(intentIM);
			break;
		case R.id.feedback_layout:
			Intent intent = new Intent(this, UserFeedbackActivity.class);
			startActivity(intent);
			break;
		case R.id.newp_gift:
			Intent intent1 = new Intent(this, GiftTOFirstUserActivity.class);
			startActivity(intent1);
			break;
		case R.id.call_for_yh:
			Intent intent2 = new Intent(this, CallTOpeopleActivity.class);
			startActivity(intent2);
			break;
		case R.id.check_update_layout:
			// Each tap creates its own AppIfUpdate and starts a new update check.
			AppIfUpdate apdata = new AppIfUpdate(mContext);
			apdata.appIfUpdatebyURL();
			break;
		}
	}

	private void logout() {
		// Touches outside the dialog do not dismiss it; it is dismissed in the success callback.
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage("正在退出登陆..");
		pd.setCanceledOnTouchOutside(false);
		pd.show();

		BaseApp.getInstance().logout(new EMCallBack() {
			@Override
			public void onSuccess() {
				// The logout result is handled through runOnUiThread because it touches the dialog
				// and views, which must be changed on the main thread.
				runOnUiThread(new Runnable() {
					public void run() {
						pd.dismiss();
						// Local preferences are cleared only after the chat logout reports
						// success, and the home screen is closed before the delayed switch to
						// ThirdpartyActivity.
						Preferences.getInstance().clear();
						XinPlusToastHelper.showLongCompleteMessage("注销成功");
						mBtnLogout.setVisibility(View.GONE);
						HomeActivity.killHome();
						// leave the settings screen shortly after logging out
						mHandler.sendEmptyMessageDelayed(0, 500);

					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, final String message) {

			}
		});
	}
	@Override
	   public boolean onKeyDown(int keyCode, KeyEvent event) {

	       // The back key-down is consumed so the screen finishes with the slide-right animation;
	       // every other key goes to the default handling.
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
	 * Sends the version code and name read by AppIfUpdate. A returned status above zero shows the
	 * new-version text in red, while zero or below shows the up-to-date text in the over_new_apk
	 * colour. Error and failure leave the subtitle unchanged.
	 */
	public void getIfUpdateText() {
		AppIfUpdate update = new AppIfUpdate(mContext);
		int vCode = update.getVerCode();
		String cName = update.getVerName();
		HttpRequest.getStatusToUpdate(vCode, cName,
				new ResponseXListener<VersionStatus>() {

					@SuppressLint("ResourceAsColor")
					@Override
					public void onSuccess(VersionStatus t) {
						if (t.getStatus() > 0) {
							update_subtitle.setText("有新版本");
							update_subtitle.setTextColor(Color.RED);
						} else {
							update_subtitle.setText("已是最新版");
							update_subtitle
									.setTextColor(getResources().getColor(R.color.over_new_apk));
						}
					}

					@Override
					public void onError(VersionStatus t) {

					}

					@Override
					public void onFail(VersionStatus t) {

					}
				});
	}

}
