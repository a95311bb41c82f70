/*
 * Fragment form of the notice list. onCreateView inflates the list layout, sets up the pull-down
 * refresh list and the adapter, and requests notices at once, and each pull-down repeats the
 * request. On success the response's users replace the adapter's data. When the host is
 * HomeActivity, the notice markers on its chat-history fragment and on the home screen are then
 * set to GONE. Error and failure only stop the spinner, so the last list stays visible.
 */
package com.jallenor.app;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.adapter.NoticeListMessageAdapter;
import com.jallenor.app.bean.FriendStatus;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.LinkedList;
import java.util.List;

public class NoticeFragment extends Fragment {


private Context mContext;	

private PullToRefreshListView mPullRefreshListView;
private ListView actualListView;
private LinkedList<User> mUsers;
private NoticeListMessageAdapter mAdapter;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.notice_fragement_nearly, container, false);
        // The host activity serves as the context for the adapter and for the refresh time label.
        mContext = getActivity();
        mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
        // Order matters: initPullToRefreshListView sets actualListView and init creates mAdapter,
        // and the getData callback needs both.
        initPullToRefreshListView();
        init();
        getData();
        return view;
    }

	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
		
		ActivityManager myManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);       
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(30);
		for (ActivityManager.RunningServiceInfo serviceInfo : runningService) {
		}
	}

	private void initPullToRefreshListView() {

		// With only pull-down enabled, the header branch is the one that triggers a reload.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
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
		// This is the plain ListView inside the refresh wrapper; getData attaches the adapter to
		// it.
		actualListView = mPullRefreshListView.getRefreshableView();
		
		registerForContextMenu(actualListView);

		// The (false, true) proxy is the footer loading layout, so these labels belong to pull-up
		// rather than the header.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新");// 刚下拉时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即刷新");// 下拉到一定距离时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");// 刷新时
	}

	private void init() {
		mUsers = new LinkedList<User>();
		mAdapter = new NoticeListMessageAdapter(mContext,mUsers);
	}


	private void getData() {
		HttpRequest.getNoticeList(Preferences.getInstance().getUserId(), new ResponseXListener<FriendStatus>() {

			@Override
			public void onSuccess(FriendStatus t) {
				mPullRefreshListView.onRefreshComplete();
				// The response list replaces the adapter's users. Re-setting the adapter redraws
				// the list from its first row.
				mAdapter.setmUsers(t.getUsers());
	        	actualListView.setAdapter(mAdapter);
	        	
	        	// getActivity returns null once the fragment is detached. instanceof is then
	        	// false, so a late response skips the marker updates instead of crashing.
	        	FragmentActivity home = getActivity();
	        	if(home instanceof HomeActivity){
	        		//设置小消息
	        		ChatAllHistoryFragment contactlistFragment = (ChatAllHistoryFragment) ((HomeActivity)home).fragments.get(2);
	    			contactlistFragment.setNoticeVisible(View.GONE);
	    			//设置通知item
	    			((HomeActivity) home).setNoticeViewStatus(View.GONE);
	        	}
			}

			@Override
			public void onError(FriendStatus t) {
				// Errors leave the previous list and the notice markers as they were.
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onFail(FriendStatus t) {
				mPullRefreshListView.onRefreshComplete();
			}
		});
	}




	
}
