/*
 * Shows a pull-to-refresh list of album entries for one topic, each fetched by
 * HttpRequest.getTopicZuiXinContent with the activity's static sid and type 0. loadData requests
 * the first page with an empty flag and offset 0, then installs the result into the adapter.
 * Pulling the header asks with "yes" and 0 and replaces the adapter's source. Pulling the footer
 * asks with "no" and the last item's dateline and appends the result. Tapping a row opens
 * AlBumCommentDetailsActivity with that entry's fields. The adapter is static so the static
 * changeData can append a comment to an entry by index.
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

@SuppressLint("ValidFragment")
public class ShaishaizuixinFragment extends Fragment {
	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Replaced on every onCreateView, so it always points at the adapter of the most recently
	 * created view.
	 */
	public static ShaiShaiTopicAdapter adapter;
	private ListView actualListView;
	/**
	 * Always 0 here; it is passed unchanged to every request.
	 */
	private int type = 0;
	private AlbumShaiShaiList albumShaiShaiList = new AlbumShaiShaiList();
	private String shaishaiTopic;

	/** Used when the system restores the fragment; the topic comes back with the arguments. */
	public ShaishaizuixinFragment() {
	}

	@SuppressLint("ValidFragment") 
	public ShaishaizuixinFragment(String string) {
		shaishaiTopic = string;
		Bundle args = new Bundle();
		args.putString("shaishaiTopic", string);
		setArguments(args);
	}
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		mContext = getActivity();
		shaishaiTopic = getArguments().getString("shaishaiTopic");
		View contextView = inflater.inflate(R.layout.fragment_shaishaizuixin,
				container, false);
	
		adapter = new ShaiShaiTopicAdapter(mContext, shaishaiTopic, 2);
		mPullRefreshListView = (PullToRefreshListView) contextView
				.findViewById(R.id.pullToRefreshListView);
		// BOTH enables pulling from the header, which refreshes, and from the footer, which loads
		// more.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						// The visible loading layout tells which direction the user pulled.
						if (mPullRefreshListView.isHeaderShown()) {
							// A null first entry means the list is empty, so the header branch
							// completes the indicator without sending a request.
							AlbumDetail albumDetail = adapter.getFirst();
							// 请求服务器
							if (albumDetail != null) {
								albumDetail.getDateLine();
								HttpRequest.getTopicZuiXinContent(ShaiShaiTopicActivity.sid, "yes",type, 0,
										new ResponseXListener<AlbumShaiShaiList>() {
											@Override
											public void onSuccess(
													AlbumShaiShaiList shaishaiAlbumList) {
												LinkedList<AlbumDetail> mList = shaishaiAlbumList
														.getmList();
												adapter.refreshSource(mList);
												mPullRefreshListView
														.onRefreshComplete();
											}

											// Success, failure and error all complete the refresh
											// indicator.
											@Override
											public void onFail(
													AlbumShaiShaiList data) {
												mPullRefreshListView.onRefreshComplete();
											}

											public void onError(
													AlbumShaiShaiList data) {
												mPullRefreshListView.onRefreshComplete();
											}
										});
							} else {
								mPullRefreshListView.onRefreshComplete();
							}
						} else if (mPullRefreshListView.isFooterShown()) {
							AlbumDetail albumDetail = adapter.getLast();
							// 请求服务器
							if (albumDetail != null) {
								// The oldest loaded entry's dateline marks where the next page of
								// older entries should start.
								int dateline = albumDetail.getDateLine();
								HttpRequest
										.getTopicZuiXinContent(ShaiShaiTopicActivity.sid,"no",type,dateline,new ResponseXListener<AlbumShaiShaiList>() {
													@Override
													public void onSuccess(
															AlbumShaiShaiList shaishaiAlbumList) {
														LinkedList<AlbumDetail> mList = shaishaiAlbumList
																.getmList();
														// 刷新底部
														adapter.addSourceToLast(mList);
														mPullRefreshListView.onRefreshComplete();
													}

													@Override
													public void onFail(
															AlbumShaiShaiList data) {
														mPullRefreshListView.onRefreshComplete();
													}

													public void onError(
															AlbumShaiShaiList data) {
														mPullRefreshListView.onRefreshComplete();
													}
												});
							}
						}
					}

				});
		actualListView = mPullRefreshListView.getRefreshableView();
		registerForContextMenu(actualListView);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int itemId, long id) {
				TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
				// Positions count one leading row before the data, so the first entry arrives as 1
				// and maps to index 0.
				int itemId1 = itemId - 1;
				
				Intent intent = new Intent(mContext, AlBumCommentDetailsActivity.class);
				// Items are read from albumShaiShaiList, whose list the adapter holds and extends on
				// each pull refresh.
				intent.putExtra("pid", albumShaiShaiList.getmList().get(itemId1).getReplyid());
				intent.putExtra("ALBUM", (Serializable)albumShaiShaiList.getmList().get(itemId1));
				intent.putExtra("uid", albumShaiShaiList.getmList().get(itemId1).getUserinfo().getUid());
				intent.putExtra("fragmentFlag", 2);
				// Passes the zero-based data index, the same form that changeData takes.
				intent.putExtra("itemId", itemId1);
				intent.putExtra("isTop", 2); // 用来标记是两个fragment其中的哪一个
				intent.putExtra("commentNum", albumShaiShaiList.getmList().get(itemId1).getReplynum());
				intent.putExtra("shaishaiTopic", shaishaiTopic);
				intent.putExtra("albumName", albumShaiShaiList.getmList().get(itemId1).getAlbumName());
				mContext.startActivity(intent);
			}
		});
		// Called only after actualListView is assigned, because the success callback calls
		// setAdapter on it.
		loadData();
		// 显示的语句
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setPullLabel("上拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
		.setRefreshingLabel("加载中...");
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	// 从服务器加载数据
	public void loadData() {
			// 请求服务器
			HttpRequest.getTopicZuiXinContent(ShaiShaiTopicActivity.sid, "",type, 0,
					new ResponseXListener<AlbumShaiShaiList>() {
						@Override
						public void onSuccess(
								AlbumShaiShaiList shaishaiAlbumList) {
							shaishaiAlbumList.getmList().size();

							// Replaces the list that row clicks read from, so clicks match the
							// freshly loaded entries.
							albumShaiShaiList = shaishaiAlbumList;
							adapter.setAlbumDetails(albumShaiShaiList
									.getmList());
							// The adapter is attached only once data arrives, so until then the
							// list view has no adapter.
							actualListView.setAdapter(adapter);
							return;
						}

						// On failure or error nothing changes, and the list keeps whatever it
						// showed before.
						@Override
						public void onFail(AlbumShaiShaiList data) {

						}

						@Override
						public void onError(AlbumShaiShaiList data) {

						}
					});
	}
	/**
	 * Requires a created view, so that adapter is set, and an itemId within the adapter's current
	 * list. For example, itemId 2 adds the comment to the third entry and then redraws the rows.
	 */
	public static void changeData(int itemId, Comment comment) {
		LinkedList<AlbumDetail> albumDetails = adapter.albumDetails;
		albumDetails.get(itemId).getComments().add(comment);
		adapter.setAlbumDetails(albumDetails);
		adapter.notifyDataSetChanged();
	}
}
