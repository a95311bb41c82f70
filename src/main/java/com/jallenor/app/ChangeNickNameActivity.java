/*
 * Edits one profile field chosen by the "key" extra. onCreate turns missing extras into empty
 * strings, adapts the title and keyboard to the key, and pre-fills the field. save checks the
 * value per key and closes without a request when nothing changed; otherwise it sends the update.
 * On success only the name, qq and msn keys are mirrored into Preferences before the result is
 * returned.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Patterns;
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
 * Edits one profile field: "key" is the field name the server's addinfo takes ("name" for the
 * nickname, "qq", "msn" for WeChat as GameNumberActivity sends it, "email"), "value" its current
 * text. The new value goes out through HttpRequest.updateInfo(uid, key, value); on success the
 * matching Preferences field is updated and the result is ExchangeDetailActivity.SETQQ_CODE with
 * "key" and "value" (ExchangeDetailActivity rereads the QQ from Preferences; UserActivity, which
 * starts this screen without a result, reloads the profile on resume).
 */
public class ChangeNickNameActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return, btn_save;
	private EditText et_value;
	private String key;
	private String oldValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_nick_name);
		key = getIntent().getStringExtra("key");
		oldValue = getIntent().getStringExtra("value");
		// A missing key becomes "", which matches none of the known keys: it gets the generic
		// title, no extra check and no Preferences update.
		if (key == null) {
			key = "";
		}
		// The profile shows "未填写" for an empty field; it is not a value to edit.
		if (oldValue == null || "未填写".equals(oldValue)) {
			// From here oldValue is never null, which setSelection(oldValue.length()) and the
			// unchanged-value check in save rely on.
			oldValue = "";
		}

		title_name = (TextView) findViewById(R.id.title_name);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_save = (Button) findViewById(R.id.btn_save);
		et_value = (EditText) findViewById(R.id.et_value);
		btn_return.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		if ("name".equals(key)) {
			title_name.setText(R.string.screens_b_change_nick);
		} else if ("qq".equals(key)) {
			title_name.setText(R.string.screens_b_change_qq);
			// Only a number keyboard is set here; save still checks the digits itself.
			et_value.setInputType(InputType.TYPE_CLASS_NUMBER);
		} else if ("msn".equals(key)) {
			title_name.setText(R.string.screens_b_change_wx);
		} else if ("email".equals(key)) {
			title_name.setText(R.string.screens_b_change_email);
			et_value.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		} else {
			title_name.setText(R.string.screens_b_change_other);
		}
		et_value.setText(oldValue);
		// Puts the cursor at the end of the pre-filled text.
		et_value.setSelection(oldValue.length());
	}

	private void save() {
		final String value = et_value.getText().toString().trim();
		// Trimmed, so a value made only of spaces is rejected.
		if (TextUtils.isEmpty(value)) {
			XinPlusToastHelper.showShortError(R.string.screens_b_change_empty);
			return;
		}
		// QQ must be at least 5 digits: "1234" fails on length, and "12a45" fails because it is
		// not all digits.
		if ("qq".equals(key) && (value.length() < 5 || !TextUtils.isDigitsOnly(value))) {
			XinPlusToastHelper.showShortError(R.string.screens_b_change_qq_bad);
			return;
		}
		if ("email".equals(key) && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
			XinPlusToastHelper.showShortError(R.string.screens_b_change_email_bad);
			return;
		}
		// An unchanged value closes without a request and without setting a result, so the caller
		// sees RESULT_CANCELED.
		if (value.equals(oldValue)) {
			finish();
			return;
		}
		// Disabled until the request ends; only the error and fail paths re-enable it.
		btn_save.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_b_submitting), false, null);
		HttpRequest.updateInfo(Preferences.getInstance().getUserId(), key, value,
				new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject result) {
						DialogHelper.removeLoadingDialog();
						// The email key, like any unknown key, is sent to the server but not
						// stored in Preferences.
						if ("name".equals(key)) {
							Preferences.getInstance().setUserNickName(value);
						} else if ("qq".equals(key)) {
							Preferences.getInstance().setUserQQ(value);
						} else if ("msn".equals(key)) {
							Preferences.getInstance().setUserWx(value);
						}
						XinPlusToastHelper.showShortCompleted(R.string.screens_b_change_success);
						Intent data = new Intent();
						data.putExtra("key", key);
						data.putExtra("value", value);
						// Every key returns the same result code, so callers tell fields apart by
						// the "key" extra.
						setResult(ExchangeDetailActivity.SETQQ_CODE, data);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
					}

					@Override
					public void onError(BaseObject result) {
						DialogHelper.removeLoadingDialog();
						btn_save.setEnabled(true);
						XinPlusToastHelper.showShortError(result.getErrorMsg(R.string.screens_b_load_fail));
					}

					@Override
					public void onFail(BaseObject result) {
						DialogHelper.removeLoadingDialog();
						btn_save.setEnabled(true);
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
		case R.id.btn_save:
			save();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is taken over, closing with the slide-out animation; other
		// keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
