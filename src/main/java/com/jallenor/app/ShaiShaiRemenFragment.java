/*
 * Shows one topic's hot shared posts in a pull-to-refresh list that loads in both directions.
 * onCreateView recovers the topic from the arguments, builds the adapter, wires refresh and item
 * clicks, then calls loadData. Its first response fills both the adapter and albumShaiShaiList
 * before the adapter is attached. Pulling down or up requests items beyond the first or last
 * item's hot value and merges them into the adapter. The adapter sits in a static field so the
 * static changeData can append a comment to an item and redraw.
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.ShaiShaiTopicAdapter;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.AlbumShaiShaiList;
import com.jallenor.app.bean.Comment;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.io.Serializable;
import java.util.LinkedList;

/*
 * 晒晒热门
 */
@SuppressLint("ValidFragment")
public class ShaiShaiRemenFragment extends Fragment {
	private Context mContext;
	/* listView　和　adapter */
	private ListView actualListView;
	/**
	 * Static and replaced on every onCreateView, so it refers to the most recently built adapter
	 * and changeData can reach it without an instance.
	 */
	public static ShaiShaiTopicAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;

	private int type = 1; //1为晒晒热门

	/**
	 * Filled by the initial load; item clicks look up the tapped post by index in this list.
	 */
	private AlbumShaiShaiList albumShaiShaiList = new AlbumShaiShaiList();
	private String shaishaiTopic;
	
	/** Used when the system restores the fragment; the topic comes back with the arguments. */
	public ShaiShaiRemenFragment() {
	}

	@SuppressLint("ValidFragment")
	public ShaiShaiRemenFragment(String shaishaiTopic) {
		this.shaishaiTopic = shaishaiTopic;
		// Putting the topic into the arguments lets onCreateView recover it even when the system
		// recreates the fragment through the no-argument constructor, where the field would start
		// empty.
		Bundle args = new Bundle();
		args.putString("shaishaiTopic", shaishaiTopic);
		setArguments(args);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mContext = getActivity();
		shaishaiTopic = getArguments().getString("shaishaiTopic");
		View view = inflater.inflate(R.layout.fragment_shaishairemen, container,
				false);
		/* listView指针初始化 */
		adapter = new ShaiShaiTopicAdapter(mContext, shaishaiTopic, type);
		mPullRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pullToRefreshListView);
		// BOTH enables pulling down from the header and up from the footer, and onRefresh tells
		// the two apart with isHeaderShown and isFooterShown.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Do work to refresh the list here.
						if (mPullRefreshListView.isHeaderShown()) {
							// Newer items are anchored on the first item's hot value with "yes",
							// and older items on the last item's value with "no". With an empty
							// adapter no request is sent and the refresh is completed at once.
							AlbumDetail albumDetail = adapter.getFirst();
							if (albumDetail != null) {
								int firstHot = albumDetail.getHot();
								HttpRequest
										.getTopicReMenContent(
												ShaiShaiTopicActivity.sid,
												"yes", type, firstHot,
												new ResponseXListener<AlbumShaiShaiList>() {

													@Override
													public void onSuccess(
															AlbumShaiShaiList t) {
														LinkedList<AlbumDetail> mList = t
																.getmList();
														// Newer items go in front of the current first one,
														// and onRefreshComplete runs on every outcome so the
														// header stops spinning.
														adapter.addSourceToFirst(mList);
														mPullRefreshListView
																.onRefreshComplete();
													}

													@Override
													public void onFail(
															AlbumShaiShaiList t) {
														mPullRefreshListView.onRefreshComplete();
													}

													@Override
													public void onError(
															AlbumShaiShaiList t) {
														mPullRefreshListView.onRefreshComplete();
													}
												});
							} else {
								mPullRefreshListView.onRefreshComplete();
							}

						} else if (mPullRefreshListView.isFooterShown()) {
							AlbumDetail albumDetail = adapter.getLast();
							if (albumDetail != null) {
								int lastHot = albumDetail.getHot();
								HttpRequest
										.getTopicReMenContent(
												ShaiShaiTopicActivity.sid,
												"no", type, lastHot,
												new ResponseXListener<AlbumShaiShaiList>() {

													@Override
													public void onSuccess(
															AlbumShaiShaiList t) {
														LinkedList<AlbumDetail> mList = t
																.getmList();
														// Older items are appended after the current last
														// one, extending the list at the bottom.
														adapter.addSourceToLast(mList);
														mPullRefreshListView
																.onRefreshComplete();
													}

													@Override
													public void onFail(
															AlbumShaiShaiList t) {
														mPullRefreshListView.onRefreshComplete();
													}

													@Override
													public void onError(
															AlbumShaiShaiList t) {
														mPullRefreshListView.onRefreshComplete();
													}
												});
							} else {
								mPullRefreshListView.onRefreshComplete();
							}
						}

					}
				});
		// The refreshable view is the plain ListView inside the wrapper; the click listener and
		// the adapter are set on it.
		actualListView = mPullRefreshListView.getRefreshableView();

		registerForContextMenu(actualListView);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int itemId, long id) {
				// position includes the pull-to-refresh header
				itemId = itemId - 1;
				// After the shift, tapping the first post (position 1) reads index 0 of
				// albumShaiShaiList, and every extra below uses that same index.
				TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
				Intent intent = new Intent(mContext,
						AlBumCommentDetailsActivity.class);
				intent.putExtra("pid",
						albumShaiShaiList.getmList().get(itemId).getReplyid());
				intent.putExtra("ALBUM", (Serializable) albumShaiShaiList
						.getmList().get(itemId));
				intent.putExtra("uid",
						albumShaiShaiList.getmList().get(itemId).getUserinfo()
								.getUid());
				intent.putExtra("fragmentFlag", 1);
				// itemId is the zero-based index after the header shift, the same kind of index
				// changeData takes.
				intent.putExtra("itemId", itemId);
				intent.putExtra("isTop", 2);
				intent.putExtra("commentNum", albumShaiShaiList.getmList()
						.get(itemId).getReplynum());
				intent.putExtra("shaishaiTopic", shaishaiTopic);
				intent.putExtra("albumName", albumShaiShaiList.getmList()
						.get(itemId).getAlbumName());
				mContext.startActivity(intent);
				
			}
		});
		loadData();
		
		// getLoadingLayoutProxy(false, true) selects only the footer layout, so these three labels
		// apply to pulling up.
		mPullRefreshListView
				.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");// 刚上拉时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即刷新");// 上拉到一定距离时，显示的提示
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"加载中...");// 刷新时
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * 加载晒晒热门内容，一开始加载
	 */
	public void loadData() {
		// The initial request sends "yes" with an anchor of 0. On failure or error no adapter is
		// attached, so the list shows no rows.
		HttpRequest.getTopicReMenContent(ShaiShaiTopicActivity.sid, "yes",
				type, 0, new ResponseXListener<AlbumShaiShaiList>() {

					@Override
					public void onSuccess(AlbumShaiShaiList t) {
						t.getmList().size();
						albumShaiShaiList = t;
						adapter.setAlbumDetails(albumShaiShaiList.getmList());
						// The adapter is attached only after setAlbumDetails has given it data, so
						// the list is never shown with the empty adapter first.
						actualListView.setAdapter(adapter);
					}

					@Override
					public void onFail(AlbumShaiShaiList t) {
					}

					@Override
					public void onError(AlbumShaiShaiList t) {
					}

				});
	}
	
	/**
	 * Appends the comment to the item at itemId in the shared adapter's list, then redraws. itemId
	 * must be a valid zero-based index into adapter.albumDetails, and onCreateView must have run
	 * at least once so that adapter is set.
	 */
	public static void changeData(int itemId, Comment comment){
		LinkedList<AlbumDetail> albumDetails = adapter.albumDetails;
		albumDetails.get(itemId).getComments().add(comment);
		adapter.setAlbumDetails(albumDetails);
		adapter.notifyDataSetChanged();
	}
}
