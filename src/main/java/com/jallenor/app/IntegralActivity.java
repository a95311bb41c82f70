/*
 * Shows the user's credit and own invite code, lets a friend's code be exchanged for credit, and
 * fills one list with either the credit rules or the credit log. onCreate opens a loading dialog
 * that only the credit request closes, then starts that request and the rules request side by
 * side. Both tabs write the shared mRows list through one adapter. The showRules flag is set
 * before each request, so a late answer meant for the other tab drops itself. An exchange
 * refreshes the credit and, if the log tab is open, the log.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.Integral;
import com.jallenor.app.bean.PointRecordDetail;
import com.jallenor.app.bean.PointRecordStatus;
import com.jallenor.app.bean.PointsDetail;
import com.jallenor.app.bean.PointsStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的积分: the user's credit and invite code (appinvite getinvite), a friend's invite code
 * exchanged for credit (invitecredit), the credit rules (creditrule) and the credit log
 * (creditlog), and the way into the points mall. {@link #active} tells PointMallActivity whether
 * this screen is still open under it.
 */
public class IntegralActivity extends Activity implements View.OnClickListener {

	/** True from onCreate to onDestroy; PointMallActivity starts a new one only when false. */
	public static boolean active = false;

	private TextView title_name, tv_credit, tv_invite_code, tv_copy, tv_tab_rule, tv_tab_log, tv_empty;
	private Button btn_return, btn_exchange, btn_point_mall;
	private EditText et_friend_code;
	private ListView lv_integral;

	/**
	 * Holds the last successful credit answer and stays null until one arrives. toPointMall passes
	 * its invite data only when it is set.
	 */
	private Integral mIntegral;
	/** Rows of the list below the tabs: each is {title, detail}. */
	private final List<String[]> mRows = new ArrayList<String[]>();
	private final RowAdapter mAdapter = new RowAdapter();
	/**
	 * Records which tab was chosen last. Callbacks compare against it when their answer arrives,
	 * not when the request was sent.
	 */
	private boolean showRules = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_integral);
		active = true;

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_integral_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_credit = (TextView) findViewById(R.id.tv_credit);
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		tv_copy = (TextView) findViewById(R.id.tv_copy);
		et_friend_code = (EditText) findViewById(R.id.et_friend_code);
		btn_exchange = (Button) findViewById(R.id.btn_exchange);
		btn_point_mall = (Button) findViewById(R.id.btn_point_mall);
		tv_tab_rule = (TextView) findViewById(R.id.tv_tab_rule);
		tv_tab_log = (TextView) findViewById(R.id.tv_tab_log);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_integral = (ListView) findViewById(R.id.lv_integral);
		// With no rows, the empty text shows instead of the list. The screen looks like this until
		// a tab's answer arrives, or after that answer fails.
		lv_integral.setEmptyView(tv_empty);
		lv_integral.setAdapter(mAdapter);

		btn_return.setOnClickListener(this);
		tv_copy.setOnClickListener(this);
		btn_exchange.setOnClickListener(this);
		btn_point_mall.setOnClickListener(this);
		tv_tab_rule.setOnClickListener(this);
		tv_tab_log.setOnClickListener(this);

		// This loading dialog is closed in every branch of loadIntegral's callbacks; the rules
		// request started right after never touches it.
		DialogHelper.loadingDialog(this, getString(R.string.screens_b_loading), true, null);
		loadIntegral();
		showRules();
	}

	private void loadIntegral() {
		HttpRequest.integral(Preferences.getInstance().getUserId(), new ResponseXListener<Integral>() {
			@Override
			public void onSuccess(Integral integral) {
				DialogHelper.removeLoadingDialog();
				mIntegral = integral;
				tv_credit.setText(String.valueOf(integral.getCredit()));
				tv_invite_code.setText(integral.getInvite());
				// The invite code is cached in preferences only when non-empty, so an empty answer
				// leaves any previously stored code in place.
				if (!TextUtils.isEmpty(integral.getInvite())) {
					Preferences.getInstance().setInviteCode(integral.getInvite());
				}
			}

			@Override
			public void onError(Integral integral) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(integral.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(Integral integral) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(R.string.screens_b_load_fail);
			}
		});
	}

	private void showRules() {
		showRules = true;
		tv_tab_rule.setSelected(true);
		tv_tab_log.setSelected(false);
		HttpRequest.pointIntroductionContent(new ResponseXListener<PointsStatus>() {
			@Override
			public void onSuccess(PointsStatus status) {
				// Example: the user taps Log, then the rules answer arrives. showRules is now
				// false, so the rules are not written over the log rows.
				if (!showRules) {
					return;
				}
				mRows.clear();
				for (PointsDetail rule : status.getPoints()) {
					mRows.add(new String[] { rule.getRulename(),
							getString(R.string.screens_b_integral_rule_credit, rule.getCredit()) });
				}
				mAdapter.notifyDataSetChanged();
			}

			// Errors and failures leave the list as it was, so after switching tabs a failed load
			// keeps showing the other tab's old rows.
			@Override
			public void onError(PointsStatus status) {
			}

			@Override
			public void onFail(PointsStatus status) {
			}
		});
	}

	private void showLog() {
		showRules = false;
		tv_tab_rule.setSelected(false);
		tv_tab_log.setSelected(true);
		HttpRequest.pointRecordContent(String.valueOf(Preferences.getInstance().getUserId()),
				new ResponseXListener<PointRecordStatus>() {
					@Override
					public void onSuccess(PointRecordStatus status) {
						if (showRules) {
							return;
						}
						// Rows are replaced only here, when the answer comes, not on the tab tap.
						// Each log row pairs the rule name with its credit and short time.
						mRows.clear();
						for (PointRecordDetail log : status.getPointRecord()) {
							mRows.add(new String[] { log.getRulename(),
									getString(R.string.screens_b_integral_log_credit, log.getCredit(),
											Utils.getShortTime(log.getDateline())) });
						}
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(PointRecordStatus status) {
					}

					@Override
					public void onFail(PointRecordStatus status) {
					}
				});
	}

	/** Sends a friend's invite code (invitecredit); on success the credit and the log reload. */
	private void exchangeCode() {
		final String code = et_friend_code.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			XinPlusToastHelper.showShortInfo(R.string.screens_b_integral_code_empty);
			return;
		}
		btn_exchange.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_b_submitting), false, null);
		HttpRequest.inviteCodeExchange(Preferences.getInstance().getUserId(), code,
				new ResponseXListener<Integral>() {
					@Override
					public void onSuccess(Integral integral) {
						DialogHelper.removeLoadingDialog();
						// The button comes back on in all three branches, since this screen stays
						// open after an exchange.
						btn_exchange.setEnabled(true);
						et_friend_code.setText("");
						XinPlusToastHelper.showLongCompleteMessage(
								integral.getErrorMsg(R.string.invite_exchange_success));
						// Rules do not change through an exchange, so only the log is requested
						// again, and only when its tab is the one showing.
						loadIntegral();
						if (!showRules) {
							showLog();
						}
					}

					@Override
					public void onError(Integral integral) {
						DialogHelper.removeLoadingDialog();
						btn_exchange.setEnabled(true);
						XinPlusToastHelper.showLongError(integral.getErrorMsg(R.string.invite_no_corrent));
					}

					@Override
					public void onFail(Integral integral) {
						DialogHelper.removeLoadingDialog();
						btn_exchange.setEnabled(true);
						XinPlusToastHelper.showLongError(R.string.screens_b_load_fail);
					}
				});
	}

	private void toPointMall() {
		Intent intent = new Intent(this, PointMallActivity.class);
		// Without a loaded credit answer the mall still opens, just with none of the three invite
		// extras.
		if (mIntegral != null) {
			intent.putExtra("inviteCode", mIntegral.getInvite());
			intent.putExtra("avatarFile", mIntegral.getAvatarfile());
			intent.putExtra("home_url", mIntegral.getHome_url());
		}
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.tv_copy:
			ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			// Copies the code as displayed, which is the last value loadIntegral set.
			copy.setText(tv_invite_code.getText().toString());
			XinPlusToastHelper.showShortInfo(R.string.screens_b_copied);
			break;
		case R.id.btn_exchange:
			exchangeCode();
			break;
		case R.id.btn_point_mall:
			toPointMall();
			break;
		case R.id.tv_tab_rule:
			showRules();
			break;
		case R.id.tv_tab_log:
			showLog();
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
		// Reset before super.onDestroy. Together with the set in onCreate, it brackets the whole
		// life of the activity.
		active = false;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back slides out to the right; the return button finishes without the animation.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class RowAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mRows.size();
		}

		@Override
		public Object getItem(int position) {
			return mRows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows reuse recycled item views and only the two texts are rebound, so row views
			// carry no other per-row state.
			if (convertView == null) {
				convertView = LayoutInflater.from(IntegralActivity.this).inflate(
						R.layout.activity_integral_item, parent, false);
			}
			String[] row = mRows.get(position);
			((TextView) convertView.findViewById(R.id.tv_item_name)).setText(row[0]);
			((TextView) convertView.findViewById(R.id.tv_item_value)).setText(row[1]);
			return convertView;
		}
	}
}
