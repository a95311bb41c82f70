/*
 * Checks the form locally, then sends the name and both password fields to the server while the
 * register button is disabled and a loading dialog blocks input. Success sets the registered flag
 * and hands the returned status to LoginActivity's saveUser and then goOn, so the user is saved
 * before moving on. Error and fail both drop the dialog, re-enable the button and let
 * LoginActivity.showError report the status.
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
 * Account registration (appregister). The new user is stored like a login and goes on to the
 * profile screen (no QQ/WeChat account is bound yet); a taken name shows the server's message.
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private EditText et_username;
	private EditText et_password;
	private EditText et_password2;
	private Button btn_register;
	private TextView tv_to_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_a_register_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		et_username = (EditText) findViewById(R.id.et_username);
		et_password = (EditText) findViewById(R.id.et_password);
		et_password2 = (EditText) findViewById(R.id.et_password2);
		btn_register = (Button) findViewById(R.id.btn_register);
		btn_register.setOnClickListener(this);
		tv_to_login = (TextView) findViewById(R.id.tv_to_login);
		tv_to_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			back();
			break;
		case R.id.btn_register:
			doRegister();
			break;
		case R.id.tv_to_login:
			// This screen is finished after starting the login screen, so going back from login
			// does not return here.
			startActivity(new Intent(this, LoginActivity.class));
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		default:
			break;
		}
	}

	private void doRegister() {
		// All three fields are trimmed, so leading or trailing spaces in a password are dropped
		// before comparing and sending.
		String userName = et_username.getText().toString().trim();
		String password = et_password.getText().toString().trim();
		String password2 = et_password2.getText().toString().trim();
		// Checks run in order and stop at the first failure: empty name, empty password, then
		// mismatch. An empty confirmation with a filled password fails the mismatch check.
		if (TextUtils.isEmpty(userName)) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_username_empty));
			return;
		}
		if (TextUtils.isEmpty(password)) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_password_empty));
			return;
		}
		if (!password.equals(password2)) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_password_differ));
			return;
		}
		// Disabled against a second tap while the request is out; only onError and onFail turn it
		// back on, so after success it stays off.
		btn_register.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_a_registering), false, null);
		HttpRequest.register(userName, password, password2, new ResponseXListener<RegisterStatus>() {

			@Override
			public void onSuccess(RegisterStatus status) {
				DialogHelper.removeLoadingDialog();
				TCAgent.onEvent(RegisterActivity.this, "register_success");
				XinPlusToastHelper.showShortCompleted(getString(R.string.screens_a_register_success));
				// The flag is set first, then the user is stored, then goOn picks the next screen
				// from the status.
				Preferences.getInstance().setRegister(true);
				LoginActivity.saveUser(status);
				LoginActivity.goOn(RegisterActivity.this, status);
			}

			@Override
			public void onError(RegisterStatus code) {
				DialogHelper.removeLoadingDialog();
				btn_register.setEnabled(true);
				LoginActivity.showError(code);
			}

			@Override
			public void onFail(RegisterStatus code) {
				DialogHelper.removeLoadingDialog();
				btn_register.setEnabled(true);
				LoginActivity.showError(code);
			}
		});
	}

	/**
	 * Both the return button and the hardware back key come here, finishing with the slide-right
	 * transition.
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
