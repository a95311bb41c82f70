/*
 * Loads one week's ranking for a game id and shows it in a pull-to-refresh list under a header
 * that describes the game. Every successful load, the first one or one started by a pull, builds a
 * new adapter from the returned album list, and the header is refilled from the same response.
 * Taps on rows turn list positions into adapter indexes and open the ranked player's page by uid.
 * Each callback removes the start-up loading dialog and ends the refresh spinner.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.SuperRankListAdapter;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.SuperRankList;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

/**
 * 大神榜: the week's ranking of one game (appsubject getweekrank). ShiShiPaiMingActivity passes
 * the game as the String extra "classId"; FoundFragment passes none, and then Constant.classid is
 * used. The header shows the game of the ranking; a row opens that player's identify page, as on
 * ShiShiPaiMingActivity.
 */
public class SuperRankActivity extends Activity implements View.OnClickListener {

	/**
	 * The activity itself, kept for use inside the listeners and callbacks.
	 */
	private Context mContext;
	private TextView title_name, tv_game_title, tv_update_msg, tv_activity, tv_pk_num, tv_empty;
	private ImageView iv_game;
	private Button btn_return;
	private PullToRefreshListView lv_super_rank;
	/**
	 * Null until the first successful load, and replaced by a new adapter on each later one.
	 */
	private SuperRankListAdapter mAdapter;
	/**
	 * Game id sent with every ranking request; it is fixed once onCreate has run.
	 */
	private String classId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_super_rank);
		mContext = this;
		classId = getIntent().getStringExtra("classId");
		// An empty extra falls back to the default just like a missing one.
		if (TextUtils.isEmpty(classId)) {
			classId = String.valueOf(Constant.classid);
		}

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_super_rank_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		iv_game = (ImageView) findViewById(R.id.iv_game);
		tv_game_title = (TextView) findViewById(R.id.tv_game_title);
		tv_update_msg = (TextView) findViewById(R.id.tv_update_msg);
		tv_activity = (TextView) findViewById(R.id.tv_activity);
		tv_pk_num = (TextView) findViewById(R.id.tv_pk_num);
		tv_empty = (TextView) findViewById(R.id.tv_empty);
		lv_super_rank = (PullToRefreshListView) findViewById(R.id.lv_super_rank);
		// Only a pull from the top is allowed; there is no paging at the bottom.
		lv_super_rank.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lv_super_rank.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The time of this pull, with date and time abbreviated, is shown as the
				// last-updated label.
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				loadData();
			}
		});
		lv_super_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header row.
				int index = position - 1;
				// Taps before the first load, on the header, or past the last row are ignored.
				if (mAdapter == null || index < 0 || index >= mAdapter.getCount()) {
					return;
				}
				AlbumDetail album = mAdapter.getSourceByIndex(index);
				// Rows without user info open nothing, since there is no uid to pass.
				if (album.getUserinfo() == null) {
					return;
				}
				Intent intent = new Intent(mContext, IdentifyOfGodPersonActivity.class);
				intent.putExtra("uid", album.getUserinfo().getUid());
				startActivity(intent);
			}
		});

		DialogHelper.loadingDialog(this, getString(R.string.screens_b_loading), true, null);
		loadData();
	}

	private void loadData() {
		HttpRequest.getSuperRank(classId, new ResponseXListener<SuperRankList>() {
			@Override
			public void onSuccess(SuperRankList rank) {
				DialogHelper.removeLoadingDialog();
				// Called on the first load too, when no pull is running.
				lv_super_rank.onRefreshComplete();
				showGame(rank);
				// A new adapter is built on every success, so a refresh replaces the rows instead
				// of appending to them.
				mAdapter = new SuperRankListAdapter(mContext, rank.mAlbumList);
				lv_super_rank.setAdapter(mAdapter);
				// The empty notice shows only when the ranking has no albums.
				tv_empty.setVisibility(rank.mAlbumList.size() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onError(SuperRankList rank) {
				DialogHelper.removeLoadingDialog();
				lv_super_rank.onRefreshComplete();
				// The server's message is shown when there is one, and the load-fail string
				// otherwise; the earlier list stays on screen.
				XinPlusToastHelper.showShortError(rank.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(SuperRankList rank) {
				DialogHelper.removeLoadingDialog();
				lv_super_rank.onRefreshComplete();
				XinPlusToastHelper.showShortError(R.string.screens_b_load_fail);
			}
		});
	}

	private void showGame(SuperRankList rank) {
		// Without a URL the game image is left as it was.
		if (!TextUtils.isEmpty(rank.gameUrl)) {
			ImageLoader.getInstance().displayImage(rank.gameUrl, iv_game);
		}
		tv_game_title.setText(rank.gameTitle);
		tv_update_msg.setText(rank.updateMsg);
		// The running activity, or the message of the one that ended.
		tv_activity.setText(TextUtils.isEmpty(rank.currentActivity) ? rank.activityEnd : rank.currentActivity);
		// With no PK number the line is left empty instead of showing the format string around a
		// blank.
		tv_pk_num.setText(TextUtils.isEmpty(rank.pkNum) ? "" : getString(R.string.screens_b_super_rank_pk, rank.pkNum));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			// The slide-right animation is applied after finish, for the exit transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
