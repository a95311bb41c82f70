/*
 * Builds three radio groups from string arrays, one button per tag, and preselects the tag equal
 * to the matching current value. checkedIds remembers the id last chosen in each group, so that a
 * repeat tap can be detected. The value that gets saved is read from the groups' checked buttons,
 * not from checkedIds. Saving sends the joined tags to the server, stores them in Preferences on
 * success, and then closes or moves on.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

/**
 * Setup step after the game choice: up to three tags, one from each group, saved as
 * "tag1#tag2#tag3" (empty groups left out) under the "tags" key. The first group is required;
 * tapping a chosen tag of the other groups clears it. With "updategame" (from MyFragment) the
 * current tags come in as tagString1..3 and the screen closes after saving; otherwise the setup
 * goes on to GameNumberActivity.
 */
public class TagChooseActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private Button btn_tag_over;
	/**
	 * Index 0 is the required group; indexes 1 and 2 are optional.
	 */
	private RadioGroup[] groups = new RadioGroup[3];
	/**
	 * Per group, the id of the button last chosen, or NO_ID when nothing is chosen; used only to
	 * spot a repeat tap.
	 */
	private int[] checkedIds = { View.NO_ID, View.NO_ID, View.NO_ID };
	/**
	 * True when opened from MyFragment to edit tags, which makes a successful save close the
	 * screen.
	 */
	private boolean isUpdate;
	/**
	 * The joined value being saved, kept so the success callback can store it.
	 */
	private String tagValue;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tag_choose);

		Intent intent = getIntent();
		isUpdate = intent.getBooleanExtra("updategame", false);
		// Missing extras are null and equal no tag, so their groups start with nothing chosen.
		String[] current = { intent.getStringExtra("tagString1"),
				intent.getStringExtra("tagString2"),
				intent.getStringExtra("tagString3") };

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_a_tag_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		btn_tag_over = (Button) findViewById(R.id.btn_tag_over);
		btn_tag_over.setOnClickListener(this);

		groups[0] = (RadioGroup) findViewById(R.id.rg_tag1);
		groups[1] = (RadioGroup) findViewById(R.id.rg_tag2);
		groups[2] = (RadioGroup) findViewById(R.id.rg_tag3);
		int[] arrays = { R.array.screens_a_tags1, R.array.screens_a_tags2, R.array.screens_a_tags3 };
		for (int g = 0; g < 3; g++) {
			fillGroup(g, getResources().getStringArray(arrays[g]), current[g]);
		}
	}

	private void fillGroup(final int group, String[] tags, String current) {
		for (int i = 0; i < tags.length; i++) {
			String tag = tags[i];
			RadioButton button = new RadioButton(this);
			// Ids are unique across groups as long as a group has fewer than 100 tags; for
			// example, the third tag of the second group gets (1 + 1) * 100 + 2 + 1 = 203.
			button.setId((group + 1) * 100 + i + 1);
			button.setText(tag);
			groups[group].addView(button);
			// A preselected tag is recorded in checkedIds too, so the first tap on it counts as a
			// repeat.
			if (tag.equals(current)) {
				button.setChecked(true);
				checkedIds[group] = button.getId();
			}
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A second tap on the chosen tag of an optional group clears the group.
					if (group > 0 && checkedIds[group] == v.getId()) {
						// Group 0 never reaches this branch, so the required choice can be changed
						// but not removed.
						groups[group].clearCheck();
						checkedIds[group] = View.NO_ID;
					} else {
						// A tap on a different tag only records the new id; the radio group itself
						// moves the check.
						checkedIds[group] = v.getId();
					}
				}
			});
		}
	}

	private String checkedTag(int group) {
		// Reads the group's own checked id, so the result matches what is shown on screen.
		int id = groups[group].getCheckedRadioButtonId();
		if (id == View.NO_ID) {
			return "";
		}
		// The tag text is what gets saved, not the button id.
		return ((RadioButton) groups[group].findViewById(id)).getText().toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			back();
			break;
		case R.id.btn_tag_over:
			StringBuilder sb = new StringBuilder();
			for (int g = 0; g < 3; g++) {
				String tag = checkedTag(g);
				// Nothing chosen in the first group stops the save with a tip, and no request is
				// sent.
				if (g == 0 && TextUtils.isEmpty(tag)) {
					XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_tag_empty));
					return;
				}
				if (!TextUtils.isEmpty(tag)) {
					// Optional groups left empty add neither a tag nor a separator; for example,
					// choices "A", none and "C" give "A#C".
					if (sb.length() > 0) {
						sb.append("#");
					}
					sb.append(tag);
				}
			}
			updateTag(sb.toString());
			break;
		default:
			break;
		}
	}

	private void updateTag(String value) {
		tagValue = value;
		// Disabled until a callback runs, so a second tap cannot send the tags twice.
		btn_tag_over.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_a_saving), false, null);
		HttpRequest.updateInfo(Preferences.getInstance().getUserId(), "tags", value,
				new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						btn_tag_over.setEnabled(true);
						// The tags are stored locally only after the server accepts them.
						Preferences.getInstance().setUserTag(tagValue);
						if (isUpdate) {
							back();
						} else {
							// In setup the screen stays open under the next step.
							startActivity(new Intent(TagChooseActivity.this, GameNumberActivity.class));
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}
					}

					@Override
					public void onError(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						btn_tag_over.setEnabled(true);
						showError(t);
					}

					@Override
					public void onFail(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						btn_tag_over.setEnabled(true);
						showError(t);
					}
				});
	}

	private void showError(BaseObject t) {
		// The server's message is shown when there is one, and the generic load-fail string
		// otherwise.
		if (!TextUtils.isEmpty(t.getErrorMsg())) {
			XinPlusToastHelper.showShortError(t.getErrorMsg());
		} else {
			XinPlusToastHelper.showShortError(R.string.str_loading_data_fail);
		}
	}

	private void back() {
		// The slide-right animation is applied after finish, for the exit transition.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back closes the screen, with the same animation as the return
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		// TCAgent tracks this screen's resume and pause for analytics.
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
