/*
 * Shows a user's RP value and level from the intent extras, then shows either the controls to
 * change it or, on the user's own page, the list of changes. onCreate copies the extras into
 * fields and compares "uid" with the stored user id to pick the layout. operate() sends a
 * one-point change and, on success, adjusts the local value and the result intent. loadRecords()
 * runs only on the user's own page.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.RPLevelAdapter;
import com.jallenor.app.adapter.RenPinListAdapter;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.RenPinMessage;
import com.jallenor.app.bean.RenPinStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.RPUtils;

import java.util.LinkedList;

/**
 * 人品 (RP) of a user, opened for a result by PersonInfoActivity with "uid", "uname", "rp_value"
 * and "rp_limit". It shows the value, its level and the table of levels. On someone else's page
 * the user can give one point or take one away (renpin updaterp, type 1 adds, type 2 takes
 * away; the server enforces its limits and answers with errmsg). On the user's own page the list
 * of who changed their RP is shown (getrplist). After a change the result is RESULT_OK with the
 * new "rp_value" and the "rp_limit" it came with, which is what PersonInfoActivity reads back.
 */
public class RPOperateActivity extends Activity implements View.OnClickListener {

	/**
	 * Sent to handleRP as the type; on success, TYPE_ADD adds 1 and any other type subtracts 1
	 * from the value shown.
	 */
	private static final int TYPE_ADD = 1;
	private static final int TYPE_MINUS = 2;

	private TextView title_name, tv_rp_value, tv_rp_level, tv_rp_empty;
	private Button btn_return, btn_rp_add, btn_rp_minus;
	private LinearLayout layout_rp_operate, layout_rp_record;
	private ListView lv_rp_level, lv_rp_record;

	private int uid;
	private String uname;
	/**
	 * A local copy that changes only after a successful operate(); it is not read back from the
	 * server.
	 */
	private int rpValue;
	/**
	 * Not used on this screen; it is passed back unchanged in the result.
	 */
	private int rpLimit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rp_operate);
		Intent intent = getIntent();
		// A missing "uid" reads as 0, which equals getUserId() when no user is stored, so that
		// case takes the own-page branch.
		uid = intent.getIntExtra("uid", 0);
		uname = intent.getStringExtra("uname");
		rpValue = intent.getIntExtra("rp_value", 0);
		rpLimit = intent.getIntExtra("rp_limit", 0);
		boolean isMe = uid == Preferences.getInstance().getUserId();

		title_name = (TextView) findViewById(R.id.title_name);
		if (isMe || TextUtils.isEmpty(uname)) {
			title_name.setText(R.string.screens_b_rp_title);
		} else {
			title_name.setText(getString(R.string.screens_b_rp_title_other, uname));
		}
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_rp_value = (TextView) findViewById(R.id.tv_rp_value);
		tv_rp_level = (TextView) findViewById(R.id.tv_rp_level);
		layout_rp_operate = (LinearLayout) findViewById(R.id.layout_rp_operate);
		btn_rp_add = (Button) findViewById(R.id.btn_rp_add);
		btn_rp_minus = (Button) findViewById(R.id.btn_rp_minus);
		lv_rp_level = (ListView) findViewById(R.id.lv_rp_level);
		layout_rp_record = (LinearLayout) findViewById(R.id.layout_rp_record);
		lv_rp_record = (ListView) findViewById(R.id.lv_rp_record);
		tv_rp_empty = (TextView) findViewById(R.id.tv_rp_empty);
		btn_return.setOnClickListener(this);
		btn_rp_add.setOnClickListener(this);
		btn_rp_minus.setOnClickListener(this);

		// The level table does not depend on the current value, so it is set once.
		lv_rp_level.setAdapter(new RPLevelAdapter(this));
		showValue();
		if (isMe) {
			layout_rp_operate.setVisibility(View.GONE);
			layout_rp_record.setVisibility(View.VISIBLE);
			lv_rp_record.setEmptyView(tv_rp_empty);
			loadRecords();
		} else {
			layout_rp_operate.setVisibility(View.VISIBLE);
			layout_rp_record.setVisibility(View.GONE);
		}
	}

	private void showValue() {
		tv_rp_value.setText(String.valueOf(rpValue));
		// For example, a value that RPUtils maps to level 3 shows "RP.3".
		tv_rp_level.setText("RP." + RPUtils.getRPLevelFromValue(rpValue));
	}

	private void loadRecords() {
		HttpRequest.getRenPinListInfo(uid, new ResponseXListener<RenPinStatus>() {
			@Override
			public void onSuccess(RenPinStatus status) {
				LinkedList<RenPinMessage> list = status.getRenPins();
				// Each successful load replaces the adapter, not the data inside it.
				lv_rp_record.setAdapter(new RenPinListAdapter(RPOperateActivity.this, list));
			}

			@Override
			public void onError(RenPinStatus status) {
				XinPlusToastHelper.showShortError(status.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(RenPinStatus status) {
				XinPlusToastHelper.showShortError(R.string.screens_b_load_fail);
			}
		});
	}

	private void operate(final int type) {
		// Both buttons stay disabled after a success, because only the error and fail callbacks
		// enable them again; this allows one change per visit to the screen.
		btn_rp_add.setEnabled(false);
		btn_rp_minus.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_b_submitting), false, null);
		HttpRequest.handleRP(uid, type, new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				// For example, 10 with TYPE_MINUS becomes 9.
				rpValue += type == TYPE_ADD ? 1 : -1;
				showValue();
				Intent data = new Intent();
				data.putExtra("rp_value", rpValue);
				data.putExtra("rp_limit", rpLimit);
				// Replaced on each success with the latest value. If no change succeeds, no result
				// is set and the caller gets Android's default RESULT_CANCELED.
				setResult(RESULT_OK, data);
				XinPlusToastHelper.showShortCompleted(result.getErrorMsg(R.string.screens_b_rp_done));
			}

			@Override
			public void onError(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				btn_rp_add.setEnabled(true);
				btn_rp_minus.setEnabled(true);
				XinPlusToastHelper.showShortError(result.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(BaseObject result) {
				DialogHelper.removeLoadingDialog();
				btn_rp_add.setEnabled(true);
				btn_rp_minus.setEnabled(true);
				XinPlusToastHelper.showShortError(R.string.screens_b_load_fail);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			// The return button finishes without the slide animation that the back key uses.
			finish();
			break;
		case R.id.btn_rp_add:
			operate(TYPE_ADD);
			break;
		case R.id.btn_rp_minus:
			operate(TYPE_MINUS);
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
		// The back key is handled on key-down and consumed, so the default handling does not
		// finish the activity a second time.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
