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

/**
 * Second page of PlayFriendsActivity (同玩): posts of players of the same games (getgamealbums),
 * newest hot first. Pulling the header asks for hotter posts than the first row, pulling the
 * footer for the ones after the last row. A row opens AlBumCommentDetailsActivity with
 * fragmentFlag 4, which reports a new comment back through changeData.
 */
@SuppressLint("ValidFragment")
public class SameGameTrendsFragment extends Fragment {

	private static final int FRAGMENT_FLAG = 4;

	/** Static so changeData can reach the list shown last. */
	public static SameGameAdapter adapter;

	private Context mContext;
	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	private RelativeLayout rl_tishi;
	private RelativeLayout rl_empty;
	private String shaishaiTopic;

	/** Used when the system restores the fragment; the topic comes back with the arguments. */
	public SameGameTrendsFragment() {
	}

	public SameGameTrendsFragment(String shaishaiTopic) {
		super();
		this.shaishaiTopic = shaishaiTopic;
		Bundle args = new Bundle();
		args.putString("shaishaiTopic", shaishaiTopic);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		shaishaiTopic = getArguments().getString("shaishaiTopic");
		View contextView = inflater.inflate(R.layout.fragment_same_game_trends, container, false);
		rl_tishi = (RelativeLayout) contextView.findViewById(R.id.rl_tishi);
		rl_empty = (RelativeLayout) contextView.findViewById(R.id.rl_empty);

		adapter = new SameGameAdapter(mContext, shaishaiTopic, FRAGMENT_FLAG);
		mPullRefreshListView = (PullToRefreshListView) contextView.findViewById(R.id.pullToRefreshListView);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (mPullRefreshListView.isHeaderShown()) {
					AlbumDetail first = adapter.getFirst();
					if (first == null) {
						loadData();
					} else {
						loadMore("yes", first.getHot(), true);
					}
				} else if (mPullRefreshListView.isFooterShown()) {
					AlbumDetail last = adapter.getLast();
					if (last == null) {
						mPullRefreshListView.onRefreshComplete();
					} else {
						loadMore("no", last.getHot(), false);
					}
				}
			}
		});
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");

		actualListView = mPullRefreshListView.getRefreshableView();
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list has a header row, so shift to the data index
				int itemId = position - 1;
				if (itemId < 0 || itemId >= adapter.albumDetails.size()) {
					return;
				}
				TCAgent.onEvent(mContext, "ShaiDetail_ShaiList");
				AlbumDetail album = adapter.albumDetails.get(itemId);
				Intent intent = new Intent(mContext, AlBumCommentDetailsActivity.class);
				intent.putExtra("pid", album.getReplyid());
				intent.putExtra("ALBUM", (Serializable) album);
				intent.putExtra("uid", album.getUserinfo().getUid());
				intent.putExtra("fragmentFlag", FRAGMENT_FLAG);
				intent.putExtra("itemId", itemId);
				intent.putExtra("isTop", 2);
				intent.putExtra("commentNum", album.getReplynum());
				intent.putExtra("shaishaiTopic", shaishaiTopic);
				intent.putExtra("albumName", album.getAlbumName());
				mContext.startActivity(intent);
			}
		});

		// Loaded at once even while the page is off screen, since swiping to it does not
		// ask for a load (only the tab does).
		loadData();
		return contextView;
	}

	/**
	 * Loads the first page (refresh "yes", hot 0) and replaces the list.
	 */
	public void loadData() {
		if (mPullRefreshListView == null) {
			return;
		}
		HttpRequest.getGameAlbums("yes", 0, new ResponseXListener<AlbumShaiShaiList>() {
			@Override
			public void onSuccess(AlbumShaiShaiList t) {
				rl_tishi.setVisibility(View.GONE);
				rl_empty.setVisibility(t.getmList().size() <= 0 ? View.VISIBLE : View.GONE);
				adapter.setAlbumDetails(t.getmList());
				adapter.notifyDataSetChanged();
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError(AlbumShaiShaiList t) {
				failed("服务器大哥罢工了，稍后再试...");
			}

			@Override
			public void onFail(AlbumShaiShaiList t) {
				failed("您的网络信号被外星人劫持，稍后再试...");
			}
		});
	}

	private void loadMore(String refresh, int hot, final boolean toFirst) {
		HttpRequest.getGameAlbums(refresh, hot, new ResponseXListener<AlbumShaiShaiList>() {
			@Override
			public void onSuccess(AlbumShaiShaiList t) {
				rl_tishi.setVisibility(View.GONE);
				if (toFirst) {
					adapter.addSourceToFirst(t.getmList());
				} else {
					adapter.addSourceToLast(t.getmList());
				}
				if (adapter.getCount() > 0) {
					rl_empty.setVisibility(View.GONE);
				}
				mPullRefreshListView.onRefreshComplete();
			}

			@Override
			public void onError(AlbumShaiShaiList t) {
				failed("服务器大哥罢工了，稍后再试...");
			}

			@Override
			public void onFail(AlbumShaiShaiList t) {
				failed("您的网络信号被外星人劫持，稍后再试...");
			}
		});
	}

	private void failed(String message) {
		rl_tishi.setVisibility(View.GONE);
		mPullRefreshListView.onRefreshComplete();
		XinPlusToastHelper.showLongInfo(message);
	}

	/**
	 * Adds a comment to the post at itemId (the "itemId" passed to the detail screen) and
	 * redraws the list.
	 */
	public static void changeData(int itemId, Comment comment) {
		if (adapter == null || itemId < 0 || itemId >= adapter.albumDetails.size()) {
			return;
		}
		adapter.albumDetails.get(itemId).getComments().add(comment);
		adapter.notifyDataSetChanged();
	}
}
