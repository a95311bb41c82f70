/*
 * Shows a pull-to-refresh list of "doing" entries fetched with HttpRequest.doingList. The first
 * load asks with ("yes", 0) and creates the adapter over mListItems. Pulling down asks with
 * ("yes", the first item's doId) and puts the results at the top, while pulling up asks with
 * ("no", the last item's doId) and adds them at the bottom. Tapping an entry opens
 * PersonInfoActivity for that entry's uid, read from mListItems.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.bean.Doing;
import com.jallenor.app.bean.DoingStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.DoingListAdapter;

import java.util.LinkedList;

public class DoingFragment extends SherlockFragment {
	private PullToRefreshListView mPullRefreshListView;
	private DoingListAdapter mAdapter;
	private Context mContext;
	/**
	 * Backing list handed to DoingListAdapter; it is filled directly only when the adapter is
	 * first created.
	 */
	private LinkedList<Doing> mListItems;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_doing, container, false);
		mPullRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.pullToRefreshListView);
		mPullRefreshListView.setOnItemClickListener(getItemListener());
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setMode(Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Do work to refresh the list here.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				// With Mode.BOTH, a shown header means a pull-down and a shown footer means a
				// pull-up.
				if (mPullRefreshListView.isHeaderShown()) {
					// Stays 0 when nothing is loaded, which repeats the same request as the first
					// load.
					int newDoid = 0;
					if(mAdapter != null && mAdapter.getFirst() != null) {
						newDoid = mAdapter.getFirst().getDoId();
					}
					HttpRequest.doingList("yes", newDoid, new ResponseXListener<DoingStatus>() {

						@Override
						public void onSuccess(DoingStatus status) {
							// 添加到第一位
							if (mAdapter == null) {
								// If the first load failed, the adapter is still null, so the
								// first successful pull-down builds it from mListItems.
								mListItems.addAll(status.getDoings());
								mAdapter = new DoingListAdapter(mContext, mListItems);
								mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
							} else {
								mAdapter.addSourceToFirst(status.getDoings());
							}
							// Every callback calls onRefreshComplete; without it the refreshing
							// indicator would stay visible.
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onError(DoingStatus status) {
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFail(DoingStatus status) {
							mPullRefreshListView.onRefreshComplete();
						}
					});
				} else if (mPullRefreshListView.isFooterShown()) {
					// Pull up needs a loaded adapter with at least one item; otherwise there is
					// nothing older to ask for.
					if (mAdapter == null || mAdapter.getLast() == null) {
						mPullRefreshListView.onRefreshComplete();
						return;
					}
					// The last item's doId is sent with "no" to ask for the entries that follow
					// it.
					int endId = mAdapter.getLast().getDoId();
					HttpRequest.doingList("no", endId, new ResponseXListener<DoingStatus>() {
						
						@Override
						public void onSuccess(DoingStatus status) {
							// 添加到最后一位
							mAdapter.addSourceToLast(status.getDoings());
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onError(DoingStatus status) {
							mPullRefreshListView.onRefreshComplete();
							// Pull-up failures show a toast, while pull-down failures only end the
							// refresh silently.
							Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFail(DoingStatus status) {
							mPullRefreshListView.onRefreshComplete();
							Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		});
		// Add an end-of-list listener
		mPullRefreshListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Shows a toast each time the last row comes into view.
				Toast.makeText(mContext, "End of List!", Toast.LENGTH_SHORT).show();
			}
		});
		ListView actualListView = mPullRefreshListView.getRefreshableView();
		// Need to use the Actual ListView when registering for Context Menu
		registerForContextMenu(actualListView);
		// Created before the first request that fills it, and read by the item click listener.
		mListItems = new LinkedList<Doing>();
		// First load: "yes" with id 0 asks for the list without a reference item.
		HttpRequest.doingList("yes", 0, new ResponseXListener<DoingStatus>() {

			@Override
			public void onSuccess(DoingStatus status) {
				mListItems.addAll(status.getDoings());
				mAdapter = new DoingListAdapter(mContext, mListItems);
				mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
			}

			@Override
			public void onError(DoingStatus status) {
				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFail(DoingStatus status) {
				Toast.makeText(mContext, "加载失败", Toast.LENGTH_SHORT).show();
			}
		});
		// getLoadingLayoutProxy(false, true) targets only the bottom loading layout, so only the
		// pull-up labels are replaced and the pull-down header keeps its defaults.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
	}
	
	/**
	 * 设置事件监听
	 */
	private OnItemClickListener getItemListener() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list puts its header at ListView position 0, so rows are
				// shifted by one. Example: tapping the first entry gives position 1, which maps to
				// index 0.
				int realPosition = position - 1;
				// Skips the click when the list is missing or the entry at that index is null.
				if(mListItems != null && mListItems.get(realPosition) != null) {
					Doing doing = mListItems.get(realPosition);
					Intent toDetail = new Intent(mContext, PersonInfoActivity.class);
					toDetail.putExtra("uid", doing.getUid());
					toDetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(toDetail);
				}
			}
		};
	}
}
