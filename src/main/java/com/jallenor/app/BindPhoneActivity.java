/*
 * Binds a phone number to the account in two steps that share the number check in getPhone.
 * sendCode asks the server to text a code and, on success, starts a countdown that keeps the send
 * button disabled for 60 seconds. bind checks that a code was entered, has the server verify it,
 * then stores the number and returns RESULT_OK. mTimer holds the running countdown so onDestroy
 * can stop it.
 */
package com.jallenor.app;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

/**
 * 绑定手机: asks the server to text a code to the number (appsms cansms), then checks the code
 * (smsverify). On success the number is kept in Preferences.bindPhone and the result is
 * RESULT_OK; UserActivity rereads the number from Preferences, ExchangeDetailActivity checks it
 * before an exchange.
 */
public class BindPhoneActivity extends Activity implements View.OnClickListener {

	/** Seconds before another code may be asked for. */
	private static final int RESEND_SECONDS = 60;

	private TextView title_name, tv_bind_current;
	private Button btn_return, btn_send_code, btn_bind;
	private EditText et_phone, et_code;
	/**
	 * The running resend countdown, or null before the first code is sent; kept so onDestroy can
	 * cancel it.
	 */
	private CountDownTimer mTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_bind_phone);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_bind_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_bind_current = (TextView) findViewById(R.id.tv_bind_current);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		btn_send_code = (Button) findViewById(R.id.btn_send_code);
		btn_bind = (Button) findViewById(R.id.btn_bind);
		btn_return.setOnClickListener(this);
		btn_send_code.setOnClickListener(this);
		btn_bind.setOnClickListener(this);

		// An already bound number is shown above the form; otherwise that line is hidden.
		String bound = Preferences.getInstance().getBindPhone();
		if (TextUtils.isEmpty(bound)) {
			tv_bind_current.setVisibility(View.GONE);
		} else {
			tv_bind_current.setText(getString(R.string.screens_b_bind_current, bound));
		}
	}

	/**
	 * Accepts only exactly 11 digits starting with '1'; a 10-digit entry fails on length, and an
	 * 11-digit one starting with '2' fails on the first digit. After showing a toast it returns
	 * null, and both callers stop there.
	 */
	private String getPhone() {
		String phone = et_phone.getText().toString().trim();
		if (phone.length() != 11 || !TextUtils.isDigitsOnly(phone) || phone.charAt(0) != '1') {
			XinPlusToastHelper.showShortError(R.string.screens_b_bind_phone_bad);
			return null;
		}
		return phone;
	}

	private void sendCode() {
		String phone = getPhone();
		if (phone == null) {
			return;
		}
		// Disabled before the request. On success it stays disabled until the countdown's
		// onFinish; on error or failure it is re-enabled at once.
		btn_send_code.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_b_submitting), false, null);
		HttpRequest.sendSmsAvaliable(phone, new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortInfo(result.getErrorMsg(R.string.screens_b_bind_code_sent));
				startCountDown();
			}

			@Override
			public void onError(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				btn_send_code.setEnabled(true);
				XinPlusToastHelper.showShortError(result.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				btn_send_code.setEnabled(true);
				XinPlusToastHelper.showShortError(R.string.screens_b_load_fail);
			}
		});
	}

	private void startCountDown() {
		// RESEND_SECONDS * 1000L gives 60,000 ms in total, with one tick per 1,000 ms.
		mTimer = new CountDownTimer(RESEND_SECONDS * 1000L, 1000L) {
			@Override
			public void onTick(long millisUntilFinished) {
				// Shows whole seconds left: at 59,400 ms remaining, integer division gives 59.
				btn_send_code.setText(getString(R.string.screens_b_bind_resend,
						(int) (millisUntilFinished / 1000)));
			}

			@Override
			public void onFinish() {
				// Restores the original label and lets the user ask for another code.
				btn_send_code.setEnabled(true);
				btn_send_code.setText(R.string.screens_b_bind_send_code);
			}
		};
		mTimer.start();
	}

	private void bind() {
		final String phone = getPhone();
		if (phone == null) {
			return;
		}
		// The code is only checked for being non-empty here; whether it is correct is up to the
		// server.
		String code = et_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			XinPlusToastHelper.showShortError(R.string.screens_b_bind_code_hint);
			return;
		}
		// Disabled to block duplicate submits; re-enabled only when the request fails.
		btn_bind.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_b_submitting), false, null);
		HttpRequest.validateSmsCode(phone, code, new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				// The stored number is the one in the field at the moment of binding, saved only
				// after the server accepts the code.
				Preferences.getInstance().setBindPhone(phone);
				XinPlusToastHelper.showShortCompleted(R.string.screens_b_bind_success);
				setResult(RESULT_OK);
				finish();
			}

			@Override
			public void onError(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				btn_bind.setEnabled(true);
				XinPlusToastHelper.showShortError(result.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				btn_bind.setEnabled(true);
				XinPlusToastHelper.showShortError(R.string.screens_b_load_fail);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_send_code:
			sendCode();
			break;
		case R.id.btn_bind:
			bind();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops later ticks from touching the button after the screen is gone.
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes with the slide-out animation; the return button closes without one.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
