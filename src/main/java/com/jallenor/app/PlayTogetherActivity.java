/*
 * Shows a pull-to-refresh list of players fetched over HTTP, filtered by the integer code in the
 * gender field. onCreate runs initView, which wires the list, the back button, the filter popup
 * trigger and the refresh handlers, then calls loadData for the first fetch and initPop to build
 * the filter popup. Picking a different row in the popup updates gender, moves the marker dot and
 * calls loadData again; on success, showRecentLoadData refills mListItems and installs a fresh
 * adapter. A pull from the top instead queries with the id of the adapter's first entry and swaps
 * the existing adapter's source in place.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.PlayTogetherListAdapter;
import com.jallenor.app.bean.PlaySingleUserData;
import com.jallenor.app.bean.PlayUserData;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.NetUtil;

import java.util.LinkedList;

public class PlayTogetherActivity extends Activity{

	private Resources mRes;
	private Context mContext;
	private LayoutInflater mInflater;
	private PopupWindow mPopFilter;
	private RelativeLayout layoutMan;
	private RelativeLayout layoutWoman;
	private RelativeLayout layoutAll;
	private RelativeLayout layoutTop;
	private View dotAll;
	private View dotMan;
	private View dotWoman;
	private TextView txtFilter;
	private LinkedList<PlaySingleUserData> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	private PlayTogetherListAdapter mAdapter;
	private ListView actualListView;
	private Button btnBack;
	/**
	 * Filter code sent with each request: 0 for the all row, 1 for the man row, 2 for the woman
	 * row. It starts at 0, so the first load is unfiltered.
	 */
	private int gender = 0;
	/**
	 * Set by mViewBtnListener only when a tap picks a code different from gender, and cleared
	 * right after the reload it triggers.
	 */
	private boolean change = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play_together);
		mContext = this;
		mInflater=LayoutInflater.from(mContext);
		mRes = getResources();
		initView();
	}

	private void initView(){
		layoutTop = (RelativeLayout) findViewById(R.id.layout_top_include);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_listview);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Built before loadData assigns mListItems; showRecentLoadData later replaces this adapter
		// with one over the fetched list.
		mAdapter = new PlayTogetherListAdapter(mContext,mListItems);
		mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the list header occupies position 0
				if(mListItems!=null&&position-1<mListItems.size()&&mListItems.get(position-1)!=null){
					// The index is position minus one, so tapping position 3 opens the entry at
					// index 2. getUserId must hold a decimal number, or Integer.valueOf throws
					// NumberFormatException.
					PlaySingleUserData user = mListItems.get(position-1);
					Intent intent = new Intent(mContext, PersonInfoActivity.class);
					intent.putExtra("uid", Integer.valueOf(user.getUserId()));
					intent.putExtra("userName", user.getUserName());
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		txtFilter = (TextView) findViewById(R.id.txt_filter);
		txtFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mPopFilter!=null){
					// Drops down under the top bar, 10 pixels lower; mPopFilter stays null until
					// initPop has run.
					mPopFilter.showAsDropDown(layoutTop,0,10);
				}
				//统计
				TCAgent.onEvent(PlayTogetherActivity.this, "match_filter_ck");
			}
		});

		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext,
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A pull from the top refetches for the current gender, passing an empty first
				// argument and the id of the adapter's first entry rather than the stored user id
				// that loadData sends.
				if(mPullRefreshListView.isHeaderShown()){								//下拉刷新
					final PlaySingleUserData user = mAdapter.getFirst();
					// With no first entry there is no id to send, so the spinner is stopped at
					// once.
					if(user!=null){
						final String userId = user.getUserId();
						//异步获取最新数据
						HttpRequest.executePlayFriends("", userId, gender,new ResponseXListener<PlayUserData>() {
							
							@Override
							public void onSuccess(final PlayUserData data) {
								final LinkedList<PlaySingleUserData> feeds = data.getList();
								// Unlike loadData, this keeps the current adapter and only swaps
								// its source.
								mAdapter.replaceSource(feeds);
							    mPullRefreshListView.onRefreshComplete();
							}
							
							@Override
							public void onError(PlayUserData data) {
								// Each of the three callbacks ends with onRefreshComplete, so the
								// header spinner is stopped whatever the outcome.
								mPullRefreshListView.onRefreshComplete();
							}
							
							@Override
							public void onFail(PlayUserData data) {
								mPullRefreshListView.onRefreshComplete();
							}
						});
					}else{
						mPullRefreshListView.onRefreshComplete();
					}
				}else if(mPullRefreshListView.isFooterShown()){
					// The footer path fetches nothing and only stops the spinner.
					mPullRefreshListView.onRefreshComplete();
				}
			}
		});
		
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});
		
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		// loadData needs only mPullRefreshListView, which is already set, so it can run before
		// initPop builds the popup.
		loadData(gender);
		initPop();
		mPullRefreshListView.getLoadingLayoutProxy(false,true).setPullLabel("上拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false,true).setReleaseLabel("释放立即刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false,true).setRefreshingLabel("加载中...");
	}
	
	private void loadData(int gender){
		// Shows the spinner. Every branch below ends it, offline included, either directly or
		// through showRecentLoadData.
		mPullRefreshListView.setRefreshing();//设置加载中
		// A new empty list replaces the old one on each call, so the item click handler finds no
		// entries until showRecentLoadData fills this list.
		mListItems = new LinkedList<PlaySingleUserData>();
		//如果有网络，加载；否则不加载
		if (NetUtil.isNetworkConnected(mContext)) {
			String userId = String.valueOf(Preferences.getInstance().getUserId());
			HttpRequest.executePlayFriends("yes", userId,gender,new ResponseXListener<PlayUserData>() {

						@Override
						public void onSuccess(final PlayUserData data) {
							showRecentLoadData(data);
						}

						@Override
						public void onError(PlayUserData data) {
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFail(PlayUserData data) {
							mPullRefreshListView.onRefreshComplete();
						}
					});
		} else {
			mPullRefreshListView.onRefreshComplete();
		}
	}
	
	private void showRecentLoadData(PlayUserData data) {
		// 刷新最新组队信息列表
		mListItems.clear();
		mListItems.addAll(data.getList());
		// A new adapter over mListItems replaces the previous one rather than updating it.
		mAdapter = new PlayTogetherListAdapter(mContext,mListItems);
		mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
	    mPullRefreshListView.onRefreshComplete();
	}
	
	private void initPop(){
		View viewContent = mInflater.inflate(R.layout.view_filter_game, null);
		layoutMan = (RelativeLayout) viewContent.findViewById(R.id.layout_filter_man);
		layoutWoman = (RelativeLayout) viewContent.findViewById(R.id.layout_filter_woman);
		layoutAll = (RelativeLayout) viewContent.findViewById(R.id.layout_filter_all);
		dotMan = viewContent.findViewById(R.id.view_dot_man);
		dotWoman = viewContent.findViewById(R.id.view_dot_woman);
		dotAll = viewContent.findViewById(R.id.view_dot_all);
		layoutMan.setOnClickListener(mViewBtnListener);
		layoutWoman.setOnClickListener(mViewBtnListener);
		layoutAll.setOnClickListener(mViewBtnListener);
		// A full-screen, focusable popup. Because outside touches are enabled and a background
		// drawable is set, touching outside the content dismisses it.
		mPopFilter = new PopupWindow(viewContent,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT,true);
		mPopFilter.setOutsideTouchable(true);
		mPopFilter.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
	}
	
	private View.OnClickListener mViewBtnListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The popup closes on any row tap, even when the chosen code equals the current one.
			if(mPopFilter!=null){
				mPopFilter.dismiss();
			}
			switch (v.getId()) {
			case R.id.layout_filter_man:
				if(1!=gender){
					gender = 1;
					change = true;
				}
				break;
			case R.id.layout_filter_woman:
				if(2!=gender){
					gender = 2;
					change = true;
				}
				break;
			case R.id.layout_filter_all:
				if(0!=gender){
					gender = 0;
					change = true;
				}
				break;
			}
			// The dot is redrawn on every tap, but only a real change reloads. For example, with
			// gender 0, tapping the woman row sets gender to 2 and change to true, shows the woman
			// dot, runs loadData(2) and resets change; tapping the woman row again only redraws
			// the dot.
			rechangeRedPoint(gender);
			if(change){
				loadData(gender);
				change = false;
			}
		}
	};
	
	private void rechangeRedPoint(int gender){
		// Codes 0, 1 and 2 each leave exactly one dot visible; any other code leaves all three
		// visibilities untouched.
		switch(gender){
		case 0:
			dotAll.setVisibility(View.VISIBLE);
			dotMan.setVisibility(View.GONE);
			dotWoman.setVisibility(View.GONE);
			break;
		case 1:
			dotAll.setVisibility(View.GONE);
			dotMan.setVisibility(View.VISIBLE);
			dotWoman.setVisibility(View.GONE);
			break;
		case 2:
			dotAll.setVisibility(View.GONE);
			dotMan.setVisibility(View.GONE);
			dotWoman.setVisibility(View.VISIBLE);
			break;
		}
	}

}
