/*
 * Shows a pull-to-refresh list of album posts loaded with HttpRequest.getFriendAlbums, and opens
 * AlBumCommentDetailsActivity when a row is tapped. The first page is fetched by loadData with
 * direct "yes" and dateline 0, and the result becomes the static albumShaiShaiList. Pulling the
 * header asks for direct "yes" anchored on the first row's dateline and prepends the answer.
 * Pulling the footer asks for "no" anchored on the last row's dateline and appends it. The
 * context, views, adapter and list sit in static fields so that the static loadData and changeData
 * can reach them, which means onCreateView must have run before either is called.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.SameGameAdapter;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.AlbumShaiShaiList;
import com.jallenor.app.bean.Comment;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.io.Serializable;
import java.util.LinkedList;

@SuppressLint("ValidFragment")
public class FriendsTrendsFragment extends Fragment{

	/**
	 * Static, so every instance shares these fields, and each onCreateView overwrites them; the
	 * static methods always act on the views of the most recently created fragment.
	 */
	private static Context mContext;
	public static SameGameAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private static ListView actualListView;
	private static RelativeLayout rl_tishi;
	private static RelativeLayout rl_friendtishi;
	/**
	 * Replaced wholesale on each successful loadData; item clicks index into its list.
	 */
	private static AlbumShaiShaiList albumShaiShaiList = new AlbumShaiShaiList();
	private int type = 0;
	private String shaishaiTopic;
	/**
	 * True from onCreateView until onDestroy, and public so other classes can read it.
	 */
	public static boolean FriendsTrendsFragmentisAlive = false;
	/** Used when the system restores the fragment; the topic comes back with the arguments. */
	public FriendsTrendsFragment() {
	}

	/**
	 * onCreateView reads the topic back only from this bundle, never from the field, so the bundle
	 * must be set for the topic to survive.
	 */
	public FriendsTrendsFragment(String shaishaiTopic) {
		super();
		this.shaishaiTopic = shaishaiTopic;
		Bundle args = new Bundle();
		args.putString("shaishaiTopic", shaishaiTopic);
		setArguments(args);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		// Requires arguments to be present, as the one-argument constructor sets them.
		shaishaiTopic = getArguments().getString("shaishaiTopic");
		FriendsTrendsFragmentisAlive = true;
		View contextView = inflater.inflate(
				R.layout.fragment_friendstrends, container, false);

		// A new adapter replaces the static one every time the view is created.
		adapter = new SameGameAdapter(mContext, shaishaiTopic,3);

		mPullRefreshListView = (PullToRefreshListView) contextView
				.findViewById(R.id.pullToRefreshListView);
		// BOTH enables pulling at the header and at the footer; the refresh listener tells the two
		// apart with isHeaderShown and isFooterShown.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
						// The current time, formatted with date and time and abbreviated, is shown
						// as the last-updated label before any request goes out.
						String label = DateUtils.formatDateTime(
								mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Do work to refresh the list here.
						if (mPullRefreshListView.isHeaderShown()) {
							// The header pull needs the first row's dateline as its anchor, and
							// whatever comes back is added at the front.
							AlbumDetail albumDetail = adapter.getFirst();
							// With an empty adapter there is no anchor dateline, so no request
							// goes out and the refresh indicator is completed right away.
							if(albumDetail!=null){
								String direct = "yes";
								int dateline = albumDetail.getDateLine();
								HttpRequest.getFriendAlbums(direct, dateline,
										new ResponseXListener<AlbumShaiShaiList>() {

									@Override
									public void onSuccess(
											AlbumShaiShaiList t) {
										rl_tishi
										.setVisibility(View.GONE);
										LinkedList<AlbumDetail > mList = t.getmList();
										adapter.addSourceToFirst(mList);
										// Every callback path ends with onRefreshComplete; without
										// it the pull indicator would keep spinning.
										mPullRefreshListView.onRefreshComplete();
									}

									@Override
									public void onFail(AlbumShaiShaiList t) {
										rl_tishi
										.setVisibility(View.GONE);
										Toast.makeText(
												mContext,
												"您的网络信号被外星人劫持，稍后再试...",
												Toast.LENGTH_LONG).show();
										mPullRefreshListView.onRefreshComplete();

									}

									@Override
									public void onError(
											AlbumShaiShaiList t) {
										rl_tishi
										.setVisibility(View.GONE);
										Toast.makeText(
												mContext,
												"服务器大哥罢工了，稍后再试...",
												Toast.LENGTH_LONG).show();
										mPullRefreshListView.onRefreshComplete();

									}
								});
							} else {
								mPullRefreshListView.onRefreshComplete();
							}

						} else if(mPullRefreshListView.isFooterShown()){

							// The footer pull mirrors the header one: the anchor is the last row's
							// dateline, the direction is "no", and the rows are appended.
							AlbumDetail albumDetail = adapter.getLast();
							if(albumDetail!=null){
								String direct = "no";
								int dateline = albumDetail.getDateLine();
								HttpRequest.getFriendAlbums(direct, dateline,
										new ResponseXListener<AlbumShaiShaiList>() {

									@Override
									public void onSuccess(
											AlbumShaiShaiList t) {
										rl_tishi
										.setVisibility(View.GONE);
										LinkedList<AlbumDetail > mList = t.getmList();
										adapter.addSourceToLast(mList);
										mPullRefreshListView.onRefreshComplete();
									}

									@Override
									public void onFail(AlbumShaiShaiList t) {
										rl_tishi
										.setVisibility(View.GONE);
										Toast.makeText(
												mContext,
												"您的网络信号被外星人劫持，稍后再试...",
												Toast.LENGTH_LONG).show();
										mPullRefreshListView.onRefreshComplete();

									}

									@Override
									public void onError(
											AlbumShaiShaiList t) {
										rl_tishi
										.setVisibility(View.GONE);
										Toast.makeText(
												mContext,
												"服务器大哥罢工了，稍后再试...",
												Toast.LENGTH_LONG).show();
										mPullRefreshListView.onRefreshComplete();

									}
								});
							} else {
								// With no last row there is nothing to page from, so the indicator
								// is closed at once.
								mPullRefreshListView.onRefreshComplete();
							}
						}

					}

				});
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int positiona, long arg3) {
				TCAgent.onEvent(
						mContext,
						"ShaiDetail_ShaiList");
				// the list has a header row, so shift to the data index
				int position = positiona - 1;
				Intent intent = new Intent(mContext,
						AlBumCommentDetailsActivity.class);
				// Rows are read from albumShaiShaiList, whose list the adapter holds and extends on
				// each pull refresh, so these indexes match the row shown.
				intent.putExtra("pid",albumShaiShaiList.getmList().get(position).getReplyid());
				// The whole AlbumDetail rides in the intent, so the cast needs it to be
				// Serializable at runtime.
				intent.putExtra("ALBUM", (Serializable)albumShaiShaiList.getmList().get(position));
				intent.putExtra("uid", albumShaiShaiList.getmList().get(position).getUserinfo().getUid());
				intent.putExtra("fragmentFlag", 3);
				// The shifted data index is passed on; it is the same kind of index changeData
				// takes as itemId.
				intent.putExtra("itemId", position);
				intent.putExtra("isTop", 2);
				intent.putExtra("commentNum", albumShaiShaiList.getmList().get(position).getReplynum());
				intent.putExtra("shaishaiTopic", shaishaiTopic);
				intent.putExtra("albumName", albumShaiShaiList.getmList().get(position).getAlbumName());
				mContext.startActivity(intent);
			}
		});

		// The first page is requested here only when SHOW_FLAG is 0; otherwise nothing is fetched
		// in this method, and the ListView stays without an adapter until loadData succeeds.
		if(PlayFriendsActivity.SHOW_FLAG == 0){
			loadData();
		}
		// The (false, true) proxy addresses only the footer's loading layout, so these labels
		// change the pull-up text and leave the header's unchanged.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
		.setReleaseLabel("释放立即刷新");// 上拉达到一定距离时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");// 刷新时

		rl_tishi = (RelativeLayout) contextView.findViewById(R.id.rl_tishi);
		rl_friendtishi  = (RelativeLayout) contextView.findViewById(R.id.rl_friendtishi);
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		FriendsTrendsFragmentisAlive = false;
		super.onDestroy();
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * A dateline of 0 with "yes" asks for the first page. On success the static list is replaced
	 * and the adapter is attached; on failure or error the existing list is left untouched and
	 * only a toast appears.
	 */
	public static void loadData(){
		HttpRequest.getFriendAlbums("yes", 0, new ResponseXListener<AlbumShaiShaiList>() {
			@Override
			public void onSuccess(AlbumShaiShaiList t) {
				rl_tishi
				.setVisibility(View.GONE);
				int size = t.getmList().size();
				if(size <=0){
					// An empty result shows the empty-state layout; nothing in this class hides it
					// again.
					rl_friendtishi	.setVisibility(View.VISIBLE);
				}
				albumShaiShaiList = t;
				adapter.setAlbumDetails( albumShaiShaiList.getmList());
				// The adapter is attached only here, so the list shows nothing until a first load
				// succeeds.
				actualListView.setAdapter(adapter);
			}
			@Override
			public void onFail(AlbumShaiShaiList t) {
				rl_tishi
				.setVisibility(View.GONE);
				Toast.makeText(
						mContext,
						"您的网络信号被外星人劫持，稍后再试...",
						Toast.LENGTH_LONG).show();
			}
			@Override
			public void onError(AlbumShaiShaiList t) {
				rl_tishi
				.setVisibility(View.GONE);
				Toast.makeText(
						mContext,
						"服务器大哥罢工了，稍后再试...",
						Toast.LENGTH_LONG).show();
			}
		});
	}


	/**
	 * Appends a comment to the row at itemId and redraws the list. itemId must be a valid index
	 * into the adapter's albumDetails, and that row's comments list must be non-null.
	 */
	public static void changeData(int itemId, Comment comment){
		LinkedList<AlbumDetail> albumDetails = adapter.albumDetails;
		albumDetails.get(itemId).getComments().add(comment);
		adapter.setAlbumDetails(albumDetails);
		adapter.notifyDataSetChanged();
	}

}
