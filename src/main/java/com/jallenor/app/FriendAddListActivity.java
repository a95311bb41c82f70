/*
 * Shows the current user's pending friend requests in a pull-down-to-refresh list. onCreate sets
 * up the title bar and the refresh list, creates an empty adapter and then requests data. Each
 * successful response hands the users to the adapter and re-attaches it to the list. Pulling down
 * repeats the request, and every callback path ends the refresh indicator. The back key, the
 * action-bar home item and the title's return button all finish the activity with a slide-right
 * transition.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.adapter.UserAddQueAdapter;
import com.jallenor.app.bean.FriendStatus;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.LinkedList;
import java.util.List;

@SuppressLint("NewApi")
public class FriendAddListActivity extends SherlockFragmentActivity {
	private Context mContext;

	private Animation translateUpAnim, translateDownAnim;

	/**
	 * View fields belong to this instance and are assigned in onCreate.
	 */
	private PullToRefreshListView mPullRefreshListView;// 下拉刷新的
	private ListView actualListView;

	/**
	 * This starting list is handed to the adapter and later replaced through setmUsers on each
	 * successful load.
	 */
	private LinkedList<User> mUsers;
	private UserAddQueAdapter mAdapter;

	private TextView title_name;
	private Button btn_return;

	@SuppressLint("NewApi")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_friend_list);

		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = am
		.getRunningServices(30);
		for (ActivityManager.RunningServiceInfo info : serviceList) {
		}

		InitTitleText();

		initPullToRefreshListView();

		// Assigned after the refresh listener is registered. The listener reads it only when a
		// pull happens, which comes after onCreate.
		mContext = this;
		// The "tofragment" extra defaults to 0 and is only logged.
		int from = getIntent().getIntExtra("tofragment", 0);
		Log.d("hbbb", "  FriendAddListActivity from is " + from);

		// init must run before getData, because the success callback uses mAdapter.
		init();
		getData();
	}

	private void initPullToRefreshListView() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// Only pull-down is enabled, so the footer branch in the listener just ends the refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The last-updated label shows the current date and time in abbreviated form.
				String label = DateUtils.formatDateTime(mContext,System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME| DateUtils.FORMAT_SHOW_DATE| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (mPullRefreshListView.isHeaderShown()) {
					getData();
				}

				else if (mPullRefreshListView.isFooterShown()) {
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});

		actualListView = mPullRefreshListView.getRefreshableView();

		// Need to use the Actual ListView when registering for Context Menu
		registerForContextMenu(actualListView);
		// The footer labels go on the end-side loading layout, which pull-down mode does not use.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
	}

	private void InitTitleText() {
		title_name = (TextView) this.findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.add_friend_list));
		btn_return = (Button) this.findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tobeforeActivity();
			}
		});
	}

	private void init() {
		mUsers = new LinkedList<User>();
		mAdapter = new UserAddQueAdapter(mContext, mUsers);
	}

	private void getData() {

		HttpRequest.friendRequestList(Preferences.getInstance().getUserId(),
				new ResponseXListener<FriendStatus>() {

					@Override
					public void onError(FriendStatus result) {
						mPullRefreshListView.onRefreshComplete();
					}

					@Override
					public void onSuccess(FriendStatus result) {
						// Success, fail and error all end the refresh.
						mPullRefreshListView.onRefreshComplete();
						// Replaces the adapter's users with the response list and sets the adapter
						// on the list again each time.
						mAdapter.setmUsers(result.getUsers());
						actualListView.setAdapter(mAdapter);
					}

					@Override
					public void onFail(FriendStatus result) {
						mPullRefreshListView.onRefreshComplete();
					}
				});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		switch (item.getItemId()) {
		case android.R.id.home:// 返回主界面
			tobeforeActivity();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/* 实现返回前一个Activity */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		// Only the press-down of the back key is handled here, and every other key goes to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN)
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: {
				tobeforeActivity();
				result = true;
			}
			}
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * 跳转到去主界面
	 */
	@SuppressWarnings("unused")
	private void toHomeActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);// 反向
	}

	/**
	 * 返回前一个Activity
	 */
	private void tobeforeActivity() {
		if(FriendsListActivity.ifinstack == true){
		}
		
		finish();
		// Plays the reverse slide animation after finishing, the same pair used in toHomeActivity.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);// 反向
	}

}
