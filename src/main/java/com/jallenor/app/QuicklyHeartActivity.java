/*
 * Shows the quick-heart list and the user's own membership in it. onCreate shows the stored tips
 * text and joined state, then starts loading the list into mUsers, which UserAdapter renders.
 * changeJoin() flips membership on the server and only then updates the stored flag, the status
 * text and the list. sendHeart() marks a user in mSent before its request and unmarks them if it
 * fails, so each row's button reflects a send that is pending or done.
 */
package com.jallenor.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.FeedUser;
import com.jallenor.app.bean.HomePageData;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.HashSet;
import java.util.LinkedList;

/**
 * Quick hearts (快速赠心): join or leave the quick-heart list (setsendheart), see the players on
 * it (getsendheartlist) and send one of them a heart (updatesendheart). A change of the joined
 * state is kept in Preferences.sendHeart and returned as HomeActivity.QUICKLYSEND_CODE, so the
 * home list redraws its quick-heart row.
 */
public class QuicklyHeartActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private TextView tv_heart_tips;
	private TextView tv_heart_status;
	private Button btn_heart_join;
	private ListView lv_heart_users;
	private TextView tv_heart_empty;

	/**
	 * Players from the last successful load, excluding the current user; UserAdapter reads this
	 * list directly, so it is changed only before notifyDataSetChanged().
	 */
	private LinkedList<FeedUser> mUsers = new LinkedList<FeedUser>();
	/**
	 * Ids sent a heart while this screen exists. It is not stored and not cleared on reload, so a
	 * marked user stays marked across loadUsers() but not after the screen is reopened.
	 */
	private HashSet<String> mSent = new HashSet<String>();
	private UserAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_quickly_heart);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_a_heart_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_heart_tips = (TextView) findViewById(R.id.tv_heart_tips);
		tv_heart_status = (TextView) findViewById(R.id.tv_heart_status);
		btn_heart_join = (Button) findViewById(R.id.btn_heart_join);
		btn_heart_join.setOnClickListener(this);
		lv_heart_users = (ListView) findViewById(R.id.lv_heart_users);
		tv_heart_empty = (TextView) findViewById(R.id.tv_heart_empty);
		lv_heart_users.setEmptyView(tv_heart_empty);
		mAdapter = new UserAdapter();
		lv_heart_users.setAdapter(mAdapter);

		String tips = Preferences.getInstance().getSendHeartTips();
		// Guards against null; Preferences returns "" when no tips were stored.
		tv_heart_tips.setText(tips == null ? "" : tips);
		showJoinState();
		loadUsers();
	}

	private boolean isJoined() {
		// Joined only when the stored value is exactly 1; the default 0 and any other value count
		// as not joined.
		return Preferences.getInstance().getSendHeart() == 1;
	}

	private void showJoinState() {
		if (isJoined()) {
			tv_heart_status.setText(R.string.screens_a_heart_opened);
			btn_heart_join.setText(R.string.screens_a_heart_leave);
		} else {
			tv_heart_status.setText(R.string.screens_a_heart_closed);
			btn_heart_join.setText(R.string.screens_a_heart_join);
		}
	}

	private void loadUsers() {
		HttpRequest.getSendHeartList(new ResponseXListener<HomePageData>() {
			@Override
			public void onSuccess(HomePageData data) {
				// The list is cleared only on success, so an error leaves the previous rows on
				// screen.
				mUsers.clear();
				// Ids are compared as strings, so a stored id of 42 filters out only a user whose
				// getuId() is exactly "42".
				String me = String.valueOf(Preferences.getInstance().getUserId());
				for (FeedUser user : data.getUserList()) {
					if (!me.equals(user.getuId())) {
						mUsers.add(user);
					}
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(HomePageData data) {
				showError(data);
			}

			@Override
			public void onFail(HomePageData data) {
				showError(data);
			}
		});
	}

	private void changeJoin() {
		// Decided from the stored flag at tap time: a stored 1 sends a leave request, anything
		// else a join.
		final boolean join = !isJoined();
		btn_heart_join.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_a_saving), false, null);
		HttpRequest.JoinQuicklyHeart(Preferences.getInstance().getUserId(), join,
				new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						btn_heart_join.setEnabled(true);
						// The flag changes only after the server accepts, so a failed request
						// leaves the button and the stored state in agreement.
						Preferences.getInstance().setSendHeart(join ? 1 : 0);
						// Set on every successful change, so joining and then leaving again still
						// returns QUICKLYSEND_CODE and Home redraws.
						setResult(HomeActivity.QUICKLYSEND_CODE);
						showJoinState();
						// The list is reloaded after a change in membership so it matches the
						// server's list again.
						loadUsers();
					}

					@Override
					public void onError(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						btn_heart_join.setEnabled(true);
						showError(t);
					}

					@Override
					public void onFail(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						btn_heart_join.setEnabled(true);
						showError(t);
					}
				});
	}

	private void sendHeart(final FeedUser user) {
		TCAgent.onEvent(this, "quickheart_send_ck");
		final String tid = user.getuId();
		// Marked before the request so the redrawn row shows a disabled "sent" button at once.
		mSent.add(tid);
		mAdapter.notifyDataSetChanged();
		HttpRequest.notificationSendHeart(tid, new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject t) {
				XinPlusToastHelper.showShortCompleted(getString(R.string.screens_a_heart_sent));
			}

			@Override
			public void onError(BaseObject t) {
				// Unmarking on failure re-enables the row's button so the send can be retried.
				mSent.remove(tid);
				mAdapter.notifyDataSetChanged();
				showError(t);
			}

			@Override
			public void onFail(BaseObject t) {
				mSent.remove(tid);
				mAdapter.notifyDataSetChanged();
				showError(t);
			}
		});
	}

	private void showError(BaseObject t) {
		if (!TextUtils.isEmpty(t.getErrorMsg())) {
			XinPlusToastHelper.showShortError(t.getErrorMsg());
		} else {
			XinPlusToastHelper.showShortError(R.string.str_loading_data_fail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			back();
			break;
		case R.id.btn_heart_join:
			changeJoin();
			break;
		default:
			break;
		}
	}

	private class UserAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mUsers.size();
		}

		@Override
		public FeedUser getItem(int position) {
			return mUsers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view below, including the click listener, is set on each
			// call; otherwise a reused row would keep the previous user's state.
			if (convertView == null) {
				convertView = LayoutInflater.from(QuicklyHeartActivity.this).inflate(
						R.layout.activity_quickly_heart_item, parent, false);
			}
			final FeedUser user = getItem(position);
			ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			TextView tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			Button btn_send_heart = (Button) convertView.findViewById(R.id.btn_send_heart);
			ImageLoader.getInstance().displayImage(user.getAvatarFile(), iv_avatar);
			// Uses the user name when the display name is empty.
			tv_name.setText(TextUtils.isEmpty(user.getName()) ? user.getUserName() : user.getName());
			// For example, QQ "123" and WeChat "abc" give "QQ:123  <wechat label>:abc"; with only
			// QQ set, trim() removes the trailing two spaces, giving "QQ:123".
			StringBuilder account = new StringBuilder();
			if (!TextUtils.isEmpty(user.getQq())) {
				account.append("QQ:").append(user.getQq()).append("  ");
			}
			if (!TextUtils.isEmpty(user.getWeixin())) {
				account.append(getString(R.string.screens_a_wechat)).append(":").append(user.getWeixin());
			}
			tv_account.setText(account.toString().trim());
			boolean sent = mSent.contains(user.getuId());
			btn_send_heart.setEnabled(!sent);
			btn_send_heart.setText(sent ? R.string.screens_a_heart_sent : R.string.screens_a_heart_send);
			// A new listener per bind captures this row's user, so the button sends to the user
			// currently shown in the row.
			btn_send_heart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sendHeart(user);
				}
			});
			return convertView;
		}
	}

	private void back() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
