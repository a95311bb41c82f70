/*
 * Checks the typed user name and password, sends them, and on success hands the answer to the
 * static helpers saveUser and goOn, which this screen shares with another sign-in path. saveUser
 * runs before goOn, so the preferences already hold the new user when the next screen starts.
 * Errors and failures re-enable the login button and show the server's message through showError
 * when there is one. Choosing to register replaces this screen rather than stacking on it.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.RegisterStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

/**
 * Account login with user name and password (applogin). Success stores the user the way the QQ
 * sign-in does and goes on to Home, or to GetDetail while no QQ/WeChat account is bound.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private EditText et_username;
	private EditText et_password;
	private Button btn_login;
	private TextView tv_to_register;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_a_login_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_login.setOnClickListener(this);
		tv_to_register = (TextView) findViewById(R.id.tv_to_register);
		tv_to_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			back();
			break;
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.tv_to_register:
			// Calling finish after starting registration takes this screen off the back stack, so
			// backing out of registration does not return here.
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		default:
			break;
		}
	}

	private void doLogin() {
		String userName = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		// Both fields are trimmed. The name is checked before the password, so with both empty
		// only the name hint shows.
		if (TextUtils.isEmpty(userName)) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_username_empty));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_password_empty));
			return;
		}
		// Disabled for the request. Only onError and onFail turn it back on, since success leaves
		// the screen.
		btn_login.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_a_logging_in), false, null);
		HttpRequest.login(userName, password, new ResponseXListener<RegisterStatus>() {

			@Override
			public void onSuccess(RegisterStatus result) {
				DialogHelper.removeLoadingDialog();
				TCAgent.onEvent(LoginActivity.this, "login_success");
				XinPlusToastHelper.showShortCompleted(getString(R.string.screens_a_login_success));
				saveUser(result);
				goOn(LoginActivity.this, result);
			}

			@Override
			public void onError(RegisterStatus error) {
				DialogHelper.removeLoadingDialog();
				btn_login.setEnabled(true);
				showError(error);
			}

			// A failure gets the same handling as an error. showError falls back to the generic
			// load-fail text when the status has no message.
			@Override
			public void onFail(RegisterStatus error) {
				DialogHelper.removeLoadingDialog();
				btn_login.setEnabled(true);
				showError(error);
			}
		});
	}

	/**
	 * Stores the signed-in user, the same fields the QQ sign-in stores.
	 */
	static void saveUser(RegisterStatus result) {
		// Ten fields are copied one to one from the login answer into preferences, with no checks
		// for empty values.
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
	}

	/**
	 * Home when a QQ or WeChat account is bound, otherwise the profile screen; then this screen
	 * closes and the app is told about the new login.
	 */
	static void goOn(Activity activity, RegisterStatus result) {
		Intent intent;
		// Example: an empty qq with a set wx goes to Home, while both empty goes to GetDetail.
		// TextUtils.isEmpty treats null like an empty string.
		if (TextUtils.isEmpty(result.getQq()) && TextUtils.isEmpty(result.getWx())) {
			intent = new Intent(activity, GetDetailActivity.class);
		} else {
			intent = new Intent(activity, HomeActivity.class);
		}
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		// The broadcast goes out after finish and carries no extras; receivers get only the
		// action.
		activity.finish();
		activity.sendBroadcast(new Intent("com.xinplus.action.broadcast"));
	}

	static void showError(RegisterStatus error) {
		// Server text wins when non-empty; null or empty both pick the fixed resource.
		if (!TextUtils.isEmpty(error.getErrorMsg())) {
			XinPlusToastHelper.showShortError(error.getErrorMsg());
		} else {
			XinPlusToastHelper.showShortError(R.string.str_loading_data_fail);
		}
	}

	/**
	 * Shared by the return button and hardware back, so both slide out to the right.
	 */
	private void back() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
