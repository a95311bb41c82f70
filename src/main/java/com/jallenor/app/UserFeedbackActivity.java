/*
 * Checks the feedback text, joins the contact onto it and sends it once, keeping the submit button
 * and a loading dialog locked until the server answers. Success closes the screen; an error
 * re-enables the button for another try.
 */
package com.jallenor.app;

import android.app.Activity;
import android.os.Bundle;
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
 * 意见反馈 (from SettingsActivity and the exchange list). HttpRequest has no feedback call, so the
 * text goes out through its report call (ac=app op=report) with idtype "feedback", reportuid 0
 * (no user is reported) and the feedback, followed by the optional contact, as the reason.
 */
public class UserFeedbackActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return, btn_submit;
	private EditText et_feedback, et_contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_feedback);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_feedback_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		et_contact = (EditText) findViewById(R.id.et_contact);
		btn_submit = (Button) findViewById(R.id.btn_submit);
		btn_return.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	/**
	 * Both fields are trimmed, and empty feedback stops with a toast without sending. Example:
	 * feedback " slow " with contact " abc " becomes "slow\nabc"; an empty contact adds no
	 * newline.
	 */
	private void submit() {
		String text = et_feedback.getText().toString().trim();
		if (TextUtils.isEmpty(text)) {
			XinPlusToastHelper.showShortError(R.string.screens_b_feedback_empty);
			return;
		}
		String contact = et_contact.getText().toString().trim();
		if (!TextUtils.isEmpty(contact)) {
			text = text + "\n" + contact;
		}
		// Disabled before the request so repeated taps cannot send the feedback twice. Only the
		// two failure callbacks enable it again, since success finishes the activity.
		btn_submit.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_b_submitting), false, null);
		// Argument order: sender id, reported user, idtype, then the joined text as the reason.
		HttpRequest.report(Preferences.getInstance().getUserId(), 0, "feedback", text,
				new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject result) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showShortCompleted(R.string.screens_b_feedback_success);
						finish();
					}

					@Override
					public void onError(BaseObject result) {
						DialogHelper.removeLoadingDialog();
						btn_submit.setEnabled(true);
						XinPlusToastHelper.showShortError(result.getErrorMsg(R.string.screens_b_load_fail));
					}

					@Override
					public void onFail(BaseObject result) {
						DialogHelper.removeLoadingDialog();
						btn_submit.setEnabled(true);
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
		case R.id.btn_submit:
			submit();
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
		// Back closes with the slide-right animation instead of the default one.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
