/*
 * Shows the user's invite code, shares it and lists the friends who joined with it. onCreate shows
 * a loading dialog and starts two independent requests. loadInvite fills mIntegral and the code
 * view, and closes the dialog. loadFriends replaces mFriends for FriendAdapter. invite needs
 * mIntegral for the share text, image and link; until that has arrived, a tap requests it again
 * instead of sharing. Copying reads the code back from its view, so it does nothing before the
 * code has loaded.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.Integral;
import com.jallenor.app.bean.InviteFriend;
import com.jallenor.app.bean.InviteFriendStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.LinkedList;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 召集小伙伴 (SettingsActivity's "call_for_yh" row): the user's invite code and sharing data
 * (appinvite getinvite), an invite button that copies the code and opens the share panel, and the
 * friends who joined with the code (getinvitelist); a friend opens their profile.
 */
public class CallTOpeopleActivity extends Activity implements View.OnClickListener {

	private TextView title_name, tv_invite_code, tv_copy, tv_empty;
	private Button btn_return, btn_invite;
	private ListView lv_invite_friends;

	/**
	 * Null until the invite data loads; invite() tests it before sharing.
	 */
	private Integral mIntegral;
	private LinkedList<InviteFriend> mFriends = new LinkedList<InviteFriend>();
	/**
	 * Created with the activity and reads mFriends on every call, so reassigning the list in
	 * loadFriends takes effect on notifyDataSetChanged.
	 */
	private FriendAdapter mAdapter = new FriendAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_call_to_people);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_call_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		tv_invite_code = (TextView) findViewById(R.id.tv_invite_code);
		tv_copy = (TextView) findViewById(R.id.tv_copy);
		btn_invite = (Button) findViewById(R.id.btn_invite);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_invite_friends = (ListView) findViewById(R.id.lv_invite_friends);
		lv_invite_friends.setEmptyView(tv_empty);
		lv_invite_friends.setAdapter(mAdapter);
		lv_invite_friends.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(CallTOpeopleActivity.this, PersonInfoActivity.class);
				// The position indexes mFriends, and that friend's uid opens the profile.
				intent.putExtra("uid", mFriends.get(position).getUid());
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
		btn_return.setOnClickListener(this);
		tv_copy.setOnClickListener(this);
		btn_invite.setOnClickListener(this);

		// Only loadInvite's callbacks close this dialog, on every outcome; loadFriends never
		// touches it.
		DialogHelper.loadingDialog(this, getString(R.string.screens_b_loading), true, null);
		loadInvite();
		loadFriends();
	}

	private void loadInvite() {
		HttpRequest.integral(Preferences.getInstance().getUserId(), new ResponseXListener<Integral>() {
			@Override
			public void onSuccess(Integral integral) {
				DialogHelper.removeLoadingDialog();
				mIntegral = integral;
				tv_invite_code.setText(integral.getInvite());
				// The code is cached in Preferences only when non-empty, so an empty answer never
				// overwrites a stored code.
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

	/**
	 * Replaces the list object outright rather than copying into it. Errors and failures are
	 * silent and leave the current list, which starts out empty.
	 */
	private void loadFriends() {
		HttpRequest.getInviteFriendList(Preferences.getInstance().getUserId(),
				new ResponseXListener<InviteFriendStatus>() {
					@Override
					public void onSuccess(InviteFriendStatus status) {
						mFriends = status.getList();
						mAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(InviteFriendStatus status) {
					}

					@Override
					public void onFail(InviteFriendStatus status) {
					}
				});
	}

	private void copyCode() {
		// Read from the view, so before loadInvite succeeds the code is empty and the method
		// returns without copying or toasting.
		String code = tv_invite_code.getText().toString();
		if (TextUtils.isEmpty(code)) {
			return;
		}
		ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		copy.setText(code);
		XinPlusToastHelper.showLongInfo(R.string.screens_b_call_code_copied);
	}

	private void invite() {
		// With no invite data there is nothing to share; the data is requested again and the user
		// taps again.
		if (mIntegral == null) {
			loadInvite();
			return;
		}
		// Copies first so the code is on the clipboard whichever share channel is chosen.
		copyCode();
		// The share panel is filled from mIntegral: share content as the text, avatar as the
		// image, and the home URL as both the title link and the link.
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		oks.setTitle(getString(R.string.screens_b_call_title));
		oks.setText(mIntegral.getShareContent());
		oks.setImageUrl(mIntegral.getAvatarfile());
		oks.setTitleUrl(mIntegral.getHome_url());
		oks.setUrl(mIntegral.getHome_url());
		oks.show(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.tv_copy:
			copyCode();
			break;
		case R.id.btn_invite:
			invite();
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
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mFriends.size();
		}

		@Override
		public Object getItem(int position) {
			return mFriends.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(CallTOpeopleActivity.this).inflate(
						R.layout.activity_call_to_people_item, parent, false);
			}
			// The name falls back to the username when empty; the time is blank when the dateline
			// is 0 or less.
			InviteFriend friend = mFriends.get(position);
			ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			// The default avatar is set first so a recycled row never shows the previous friend's
			// picture when this friend has none.
			iv_avatar.setImageResource(R.drawable.morentouxiang);
			if (!TextUtils.isEmpty(friend.getAvatar())) {
				ImageLoader.getInstance().displayImage(friend.getAvatar(), iv_avatar);
			}
			((TextView) convertView.findViewById(R.id.tv_name)).setText(
					TextUtils.isEmpty(friend.getName()) ? friend.getUsername() : friend.getName());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(
					friend.getDateline() > 0 ? Utils.getShortTime(friend.getDateline()) : "");
			return convertView;
		}
	}
}
