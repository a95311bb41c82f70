/*
 * Shows the current user's notices in a pull-down-to-refresh list, with a return button that
 * closes the screen. onCreate sets up the title bar, the refresh list and the adapter, then
 * requests the list once. Each later pull-down sends the same request. getData asks
 * HttpRequest.getNoticeList for the stored user id; on success the returned users go into the
 * adapter, which is then attached to the list, and every outcome stops the refresh spinner.
 * initPullToRefreshListView and init must both run before getData, because the success callback
 * uses actualListView and mAdapter, which they set.
 */
package com.jallenor.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.adapter.NoticeListMessageAdapter;
import com.jallenor.app.bean.FriendStatus;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.LinkedList;
import java.util.List;

public class NoticeActivity extends SherlockFragmentActivity {


private Context mContext;	

private PullToRefreshListView mPullRefreshListView;
private ListView actualListView;
private LinkedList<User> mUsers;
private NoticeListMessageAdapter mAdapter;
private TextView title_name;
private Button btn_return;
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.notice_fragement_nearly);
		mContext = this;
		initText();
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		initPullToRefreshListView();
		init();
		
		ActivityManager myManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);       
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
		for (ActivityManager.RunningServiceInfo serviceInfo : runningService) {
		}

		getData();
	}
	private void initText(){
		title_name = (TextView)findViewById(R.id.title_name);
		title_name.setText("通知");
		btn_return = (Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    finish();
			}
		});
		
	}

	public void onResume() {
		super.onResume();
	}

	private void initPullToRefreshListView() {

		// Only the pull-down gesture is enabled, so the header branch below is the one that
		// reloads; the footer branch just closes the spinner so it cannot stay spinning.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The last-updated label is the current moment with date and time, both
						// abbreviated, formatted for the device locale.
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Update the LastUpdatedLabel
						if (mPullRefreshListView.isHeaderShown()) {
							getData(); // 下拉刷新
						} else if (mPullRefreshListView.isFooterShown()) {
							mPullRefreshListView.onRefreshComplete();
						}

					}
				});
		// actualListView is the inner ListView that the adapter is attached to in getData.
		actualListView = mPullRefreshListView.getRefreshableView();
		
		registerForContextMenu(actualListView);

		// getLoadingLayoutProxy(false, true) selects only the end (footer) loading layout, so
		// these three labels apply to the pull-up layout, not the header.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新");// 刚下拉时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即刷新");// 下拉到一定距离时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");// 刷新时
	}

	private void init() {
		mUsers = new LinkedList<User>();
		// The adapter starts on an empty list and is not attached to the ListView until the first
		// successful response.
		mAdapter = new NoticeListMessageAdapter(mContext,mUsers);
	}


	private void getData() {
		HttpRequest.getNoticeList(Preferences.getInstance().getUserId(), new ResponseXListener<FriendStatus>() {

			@Override
			public void onSuccess(FriendStatus t) {
				mPullRefreshListView.onRefreshComplete();
				// Replaces the adapter's data with the users from the response. Setting the
				// adapter again on every success rebuilds the list from the top.
				mAdapter.setmUsers(t.getUsers());
	        	actualListView.setAdapter(mAdapter);
			}

			@Override
			public void onError(FriendStatus t) {
				// On an error the list keeps whatever it last showed; only the spinner is stopped.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFail(FriendStatus t) {
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}




	
}
