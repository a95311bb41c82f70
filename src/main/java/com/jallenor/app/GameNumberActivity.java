/*
 * Collects up to two game account IDs and an optional invite code, sends them to the server as an
 * update of the signed-in user's profile, and on success stores the accounts locally and returns
 * to the home screen. onCreate inflates the layout and reads a saved flag, then setTextTitle wires
 * the views. Each confirm tap calls getGameInfo to copy the trimmed field texts into shared string
 * fields before they are checked and sent. The server's reply decides whether an invite message is
 * shown on success, while an error clears the invite field.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.HashMap;

public class GameNumberActivity extends SherlockFragmentActivity {

	private Button btn_return;
	private TextView title_name;
	private EditText et_qq_by;
	private EditText et_wx_by;
	private EditText et_yaoq_by;
	private LinearLayout yaoqing_layout;
	private Button okinfm_btn;
	SharedPreferences qqSp;
	private boolean isFromQq;
	String inviteCode;
	String qqValueindo;
	String wxValueindo;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fill_game);
		mContext = this;
		// The flag is read from private preferences and defaults to false when it has never been
		// written.
		qqSp = getSharedPreferences("xinPlusIsFromByQq", MODE_PRIVATE);
		isFromQq = qqSp.getBoolean("isFromQq", false);
		setTextTitle();
	}

	public void setTextTitle() {

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("游戏帐号");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameNumberActivity.this.finish();

			}
		});

		et_qq_by = (EditText) findViewById(R.id.et_qq_by);
		et_wx_by = (EditText) findViewById(R.id.et_wx_by);
		yaoqing_layout = (LinearLayout) findViewById(R.id.yaoqing_layout);
		et_yaoq_by = (EditText) findViewById(R.id.et_yaoq_by);


		okinfm_btn = (Button) findViewById(R.id.okinfm_btn);

		okinfm_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getGameInfo();
				// getGameInfo must run first, because this check reads the fields it fills. Both
				// strings are trimmed, so a field holding only spaces counts as empty, and the
				// request goes out when either one has text.
				if (qqValueindo.equals("") && wxValueindo.equals("")) {
					Toast.makeText(GameNumberActivity.this, "至少填写一个游戏账号。", Toast.LENGTH_SHORT).show();
				}else {
					HashMap<String, String> params = new HashMap<String, String>();
					// The second account goes under the key "msn"; an account left empty is still
					// sent as an empty string.
					params.put("qq", qqValueindo);
					params.put("msn", wxValueindo);
					// The invite key is left out entirely when the trimmed code is empty, rather
					// than sent blank.
					if (!TextUtils.isEmpty(inviteCode)) {
						params.put("invitecode", inviteCode);
					}
					// Each of the three callbacks below removes this dialog, so any new callback
					// path must remove it too.
					DialogHelper.loadingDialog(mContext, mContext.getResources().getString(R.string.data_loading), false, null);
					HttpRequest.updateInfo(Preferences.getInstance().getUserId(), params, false, new ResponseXListener<BaseObject>() {

						@Override
						public void onSuccess(BaseObject t) {
							DialogHelper.removeLoadingDialog();
							// The local copies are updated only after the server accepts them.
							Preferences.getInstance().setUserQQ(qqValueindo);
							Preferences.getInstance().setUserWx(wxValueindo);
							// An invite message appears only when invite_status is 1, and the
							// server's own text, if present, replaces the default success text.
							if (t.getInvite_status() == 1) {
								if (!TextUtils.isEmpty(t.getErrorMsg())) {
									Toast.makeText(mContext, t.getErrorMsg(), Toast.LENGTH_LONG).show();
								}else {
									Toast.makeText(mContext, getResources().getString(R.string.invite_exchange_success), Toast.LENGTH_LONG).show();
								}
							}
							Intent intent = new Intent(GameNumberActivity.this, HomeActivity.class);
							// CLEAR_TOP removes screens above an existing home screen in the task,
							// and finishing here keeps back from returning to this form.
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
							startActivity(intent);
							GameNumberActivity.this.finish();
						}

						@Override
						public void onError(BaseObject t) {
							DialogHelper.removeLoadingDialog();
							// A refused invite code is cleared from its field.
							et_yaoq_by.setText("");
							if (!TextUtils.isEmpty(t.getErrorMsg())) {
								Toast.makeText(mContext, t.getErrorMsg(), Toast.LENGTH_LONG).show();
							}else {
								Toast.makeText(mContext, getResources().getString(R.string.invite_no_corrent), Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onFail(BaseObject t) {
							// A failure only drops the dialog; the fields keep their text so the
							// user can tap again.
							DialogHelper.removeLoadingDialog();
						}
					});
				}

			}
		});

	}

	/**
	 * Snapshots the three fields into the shared strings read by the confirm handler and its
	 * callbacks, which see the values from the latest tap.
	 */
	public void getGameInfo() {
		inviteCode = et_yaoq_by.getText().toString().trim();
		qqValueindo = et_qq_by.getText().toString().trim();
		wxValueindo = et_wx_by.getText().toString().trim();
	}
}
