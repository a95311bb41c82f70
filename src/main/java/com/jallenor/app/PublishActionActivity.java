/*
 * Publishes one event from a form. onCreate fills the game spinner from the categories DBManager
 * returns and preselects a game the user plays; it fills the duration spinner from a string array.
 * publish() checks the title and the game list, turns the two spinner positions into a category id
 * and an end time, then sends the request while the button is disabled and a loading dialog shows.
 * The callback either sets the result and closes the screen, or clears the dialog, re-enables the
 * button and shows the error.
 */
package com.jallenor.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.ActionType;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Publishes a game event of the type chosen on Home ("actionType"): title, game (the stored game
 * categories), how long it runs and whether players meet on QQ (server 0) or WeChat (server 1),
 * sent with addevent. deadtime is the end as Unix seconds. Success returns
 * HomeActivity.PUBLISH_CODE, so Home shows its event list refreshed.
 */
public class PublishActionActivity extends Activity implements View.OnClickListener {

	/** Running times offered, in hours; same order as R.array.screens_a_deadlines. */
	private static final int[] DEADLINE_HOURS = { 1, 3, 6, 12, 24 };

	private TextView title_name;
	private Button btn_return;
	private EditText et_action_title;
	private Spinner sp_action_game;
	private Spinner sp_action_deadline;
	private RadioGroup rg_action_server;
	private Button btn_publish;

	/**
	 * Null when the intent carries no "actionType"; the title then falls back to the default
	 * string and publish() sends type id 0.
	 */
	private ActionType mType;
	/**
	 * Spinner position i is mGames.get(i), so the selected spinner position indexes this list
	 * directly in publish().
	 */
	private List<EventCat> mGames = new ArrayList<EventCat>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_action);

		mType = (ActionType) getIntent().getSerializableExtra("actionType");

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(mType != null && !TextUtils.isEmpty(mType.getaName())
				? mType.getaName() : getString(R.string.screens_a_publish_title));
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		et_action_title = (EditText) findViewById(R.id.et_action_title);
		sp_action_game = (Spinner) findViewById(R.id.sp_action_game);
		sp_action_deadline = (Spinner) findViewById(R.id.sp_action_deadline);
		rg_action_server = (RadioGroup) findViewById(R.id.rg_action_server);
		btn_publish = (Button) findViewById(R.id.btn_publish);
		btn_publish.setOnClickListener(this);

		// The database is opened and closed around this one query, so the categories are read once
		// for each creation of the screen.
		DBManager dbManager = new DBManager(this);
		mGames = dbManager.query();
		dbManager.closeDB();
		List<String> names = new ArrayList<String>();
		// Selection goes to the earliest category in database order whose id appears, wrapped in
		// commas, in the user's event string. Example: the string ",3,7," with category ids [5, 7,
		// 3] selects index 1 (id 7). A string without surrounding commas never matches.
		int selected = -1;
		String myGames = Preferences.getInstance().getUserEvent();
		for (int i = 0; i < mGames.size(); i++) {
			EventCat cat = mGames.get(i);
			names.add(cat.getcName());
			// The first game the user plays is offered first.
			if (selected == -1 && myGames != null && myGames.indexOf("," + cat.getCid() + ",") != -1) {
				selected = i;
			}
		}
		ArrayAdapter<String> gameAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, names);
		gameAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_action_game.setAdapter(gameAdapter);
		// A selection still at -1 (no match) becomes position 0.
		sp_action_game.setSelection(Math.max(selected, 0));

		// Positions in this array index DEADLINE_HOURS, so the two must keep the same length and
		// order.
		ArrayAdapter<CharSequence> deadlineAdapter = ArrayAdapter.createFromResource(this,
				R.array.screens_a_deadlines, android.R.layout.simple_spinner_item);
		deadlineAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sp_action_deadline.setAdapter(deadlineAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			back();
			break;
		case R.id.btn_publish:
			publish();
			break;
		default:
			break;
		}
	}

	private void publish() {
		String title = et_action_title.getText().toString().trim();
		if (TextUtils.isEmpty(title)) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_publish_title_empty));
			return;
		}
		if (mGames.isEmpty()) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_publish_game_empty));
			return;
		}
		int classid = mGames.get(sp_action_game.getSelectedItemPosition()).getCid();
		// For example, spinner position 2 gives 6 hours.
		int hours = DEADLINE_HOURS[sp_action_deadline.getSelectedItemPosition()];
		// Computed in seconds: with now at T seconds, 3 hours gives T + 10800. The 3600L literal
		// makes the multiplication long.
		long deadtime = System.currentTimeMillis() / 1000 + hours * 3600L;
		// Any checked id other than the WeChat button, including none checked (-1), sends 0.
		int server = rg_action_server.getCheckedRadioButtonId() == R.id.rb_server_wx ? 1 : 0;
		int typeid = mType == null ? 0 : mType.getAid();

		TCAgent.onEvent(this, "action_publish_ck");
		// Stays disabled through the request so a second tap can't send a second event; only the
		// error and fail callbacks enable it again, because success closes the screen.
		btn_publish.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_a_publishing), false, null);
		HttpRequest.publishAction(Preferences.getInstance().getUserId(), title, classid, deadtime,
				typeid, server, null, new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showShortCompleted(getString(R.string.screens_a_publish_success));
						// Set before back() calls finish(), so the caller receives PUBLISH_CODE.
						setResult(HomeActivity.PUBLISH_CODE);
						back();
					}

					@Override
					public void onError(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						btn_publish.setEnabled(true);
						showError(t);
					}

					@Override
					public void onFail(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						btn_publish.setEnabled(true);
						showError(t);
					}
				});
	}

	/**
	 * Falls back to the generic load-failure text when the response carries no message.
	 */
	private void showError(BaseObject t) {
		if (!TextUtils.isEmpty(t.getErrorMsg())) {
			XinPlusToastHelper.showShortError(t.getErrorMsg());
		} else {
			XinPlusToastHelper.showShortError(R.string.str_loading_data_fail);
		}
	}

	private void back() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is handled on key-down, and returning true stops the default handling from
		// also finishing the activity, so the slide animation in back() is always used.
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
