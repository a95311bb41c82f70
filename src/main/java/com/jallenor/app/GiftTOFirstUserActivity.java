/*
 * Validates the typed invite code and sends it with the stored user id, keeping the receive button
 * disabled while the request runs so a second tap cannot send it twice. Success closes the screen.
 * A server rejection clears the field for a new code, while a network failure keeps the typed code
 * for a retry.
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
import com.jallenor.app.bean.Integral;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

/**
 * 新人礼包 (SettingsActivity's "newp_gift" row): a new user enters the invite code of the friend
 * who invited them and gets the newcomer credit (appinvite invitecredit). The server's errmsg
 * is shown when it sends one, otherwise the same texts GameNumberActivity uses for an invite code.
 */
public class GiftTOFirstUserActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return, btn_receive;
	private EditText et_invite_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_gift_to_first_user);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_gift_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		et_invite_code = (EditText) findViewById(R.id.et_invite_code);
		btn_receive = (Button) findViewById(R.id.btn_receive);
		btn_return.setOnClickListener(this);
		btn_receive.setOnClickListener(this);
	}

	/**
	 * Surrounding whitespace is trimmed first, so a code made only of spaces counts as empty and
	 * never reaches the server.
	 */
	private void receive() {
		String code = et_invite_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			XinPlusToastHelper.showShortError(R.string.screens_b_integral_code_empty);
			return;
		}
		// Disabled before the request. The error and failure callbacks turn it back on; success
		// does not need to, because the activity finishes.
		btn_receive.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_b_submitting), false, null);
		HttpRequest.inviteCodeExchange(Preferences.getInstance().getUserId(), code,
				new ResponseXListener<Integral>() {
					@Override
					public void onSuccess(Integral integral) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showLongCompleteMessage(
								integral.getErrorMsg(R.string.invite_exchange_success));
						finish();
					}

					@Override
					public void onError(Integral integral) {
						DialogHelper.removeLoadingDialog();
						btn_receive.setEnabled(true);
						// Only the server-rejected case clears the input, since the code itself
						// was judged wrong.
						et_invite_code.setText("");
						XinPlusToastHelper.showLongError(integral.getErrorMsg(R.string.invite_no_corrent));
					}

					@Override
					public void onFail(Integral integral) {
						DialogHelper.removeLoadingDialog();
						btn_receive.setEnabled(true);
						// A failure brings no usable answer, so a fixed load-fail text is shown
						// instead of any errmsg, and the typed code stays in the field.
						XinPlusToastHelper.showLongError(R.string.screens_b_load_fail);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_receive:
			receive();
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
		// Hardware back slides out to the right; the title bar's return button finishes without
		// that animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
