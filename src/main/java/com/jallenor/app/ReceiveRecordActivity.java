/*
 * Shows the header of one red packet type from the intent extras, then fills a two-way pull list
 * with its receive records through loadRecords. The first load runs from onCreate behind a loading
 * dialog, and later loads come from the list's refresh listener. Every answer, whether success,
 * error or fail, removes that dialog and ends the list's refresh spinner. A refresh empties the
 * adapter and puts the answer in front, while a load-more sends the last row's dateline and
 * appends.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.ReceiveRecord;
import com.jallenor.app.bean.ReceiveRecordDetail;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.ReceiveListAdapter;

import java.util.LinkedList;

/**
 * 领取记录 of one red packet type, opened from TaskAlbumActivity with "moneyTypeId",
 * "moneyTypeName", "moneyTypedes", "moneyTypeIconUrl" and either "moneyTypeNumDesc"
 * ("count/limit" of today) or "moneyTypeDayLimit". It lists who opened this packet
 * (appmoney getmoneylogbyid): pull down reloads (refresh=yes), pull up adds older records after
 * the dateline of the last one (refresh=no).
 */
public class ReceiveRecordActivity extends SherlockFragmentActivity implements View.OnClickListener {

	private Context mContext;
	private TextView title_name, tv_money_name, tv_money_des, tv_money_num, tv_receive_empty;
	private ImageView iv_money_icon;
	private Button btn_return;
	private PullToRefreshListView lv_receive;
	private ReceiveListAdapter mAdapter;
	/**
	 * Backing list handed to ReceiveListAdapter at creation; onSuccess checks whether it is empty
	 * to decide if tv_receive_empty shows.
	 */
	private LinkedList<ReceiveRecordDetail> mRecords = new LinkedList<ReceiveRecordDetail>();
	private String moneyTypeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_receive_record);
		mContext = this;
		Intent intent = getIntent();
		moneyTypeId = intent.getStringExtra("moneyTypeId");
		String name = intent.getStringExtra("moneyTypeName");
		String des = intent.getStringExtra("moneyTypedes");
		String iconUrl = intent.getStringExtra("moneyTypeIconUrl");
		String numDesc = intent.getStringExtra("moneyTypeNumDesc");
		String dayLimit = intent.getStringExtra("moneyTypeDayLimit");

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_receive_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		iv_money_icon = (ImageView) findViewById(R.id.iv_money_icon);
		tv_money_name = (TextView) findViewById(R.id.tv_money_name);
		tv_money_des = (TextView) findViewById(R.id.tv_money_des);
		tv_money_num = (TextView) findViewById(R.id.tv_money_num);
		tv_receive_empty = (TextView) findViewById(R.id.tv_receive_empty);

		if (!TextUtils.isEmpty(iconUrl)) {
			ImageLoader.getInstance().displayImage(iconUrl, iv_money_icon);
		}
		tv_money_name.setText(name);
		// The description marks amounts with curly braces, e.g. "送{5}元"; they are not shown.
		tv_money_des.setText(des == null ? "" : des.replaceAll("[{}]", ""));
		// The ready-made count text wins. The day limit is only formatted into the string resource
		// when numDesc is empty, and with neither extra the view keeps its layout text.
		if (!TextUtils.isEmpty(numDesc)) {
			tv_money_num.setText(numDesc);
		} else if (!TextUtils.isEmpty(dayLimit)) {
			tv_money_num.setText(getString(R.string.screens_b_receive_day_limit, dayLimit));
		}

		lv_receive = (PullToRefreshListView) findViewById(R.id.lv_receive);
		lv_receive.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy covers only the footer end, so these labels show on pull-up; the
		// header keeps its own labels.
		lv_receive.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		lv_receive.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		lv_receive.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mAdapter = new ReceiveListAdapter(mContext, mRecords);
		lv_receive.setAdapter(mAdapter);
		lv_receive.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label);
				// The visible end of the list tells the direction: the header means reload from
				// the top, the footer means fetch older records after the last one.
				if (lv_receive.isHeaderShown()) {
					loadRecords(true);
				} else if (lv_receive.isFooterShown()) {
					loadRecords(false);
				}
			}
		});

		// Shown for the first load only; pull refreshes rely on the list's own indicator, and each
		// callback in loadRecords removes the dialog.
		DialogHelper.loadingDialog(mContext, getString(R.string.screens_b_loading), true, null);
		loadRecords(true);
	}

	private void loadRecords(final boolean refresh) {
		ReceiveRecordDetail last = mAdapter.getLast();
		// The dateline is sent only when loading more with a row present; a refresh, or a
		// load-more on an empty list, sends an empty string. Example: a last row with dateline
		// 1500 and refresh false gives "1500" with refresh "no".
		String dateline = refresh || last == null ? "" : String.valueOf(last.getDateline());
		HttpRequest.getReceiveRecord(refresh ? "yes" : "no", dateline, moneyTypeId,
				new ResponseXListener<ReceiveRecord>() {
					@Override
					public void onSuccess(ReceiveRecord record) {
						DialogHelper.removeLoadingDialog();
						lv_receive.onRefreshComplete();
						// Refresh clears every row before inserting the answer, so repeated
						// pull-downs do not duplicate records; a load-more keeps existing rows and
						// appends.
						if (refresh) {
							mAdapter.deleteAllSources();
							mAdapter.addSourceToFirst(record.getRecordList());
						} else {
							mAdapter.addSourceToLast(record.getRecordList());
						}
						// Set only on success, so a failed load leaves the label as it was.
						tv_receive_empty.setVisibility(mRecords.isEmpty() ? View.VISIBLE : View.GONE);
					}

					@Override
					public void onError(ReceiveRecord record) {
						DialogHelper.removeLoadingDialog();
						lv_receive.onRefreshComplete();
						// onError asks the record for its message, passing the load-fail string
						// id; onFail below always shows that generic string. Neither branch
						// changes the rows.
						XinPlusToastHelper.showLongInfo(record.getErrorMsg(R.string.screens_b_load_fail));
					}

					@Override
					public void onFail(ReceiveRecord record) {
						DialogHelper.removeLoadingDialog();
						lv_receive.onRefreshComplete();
						XinPlusToastHelper.showLongInfo(R.string.screens_b_load_fail);
					}
				});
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
		// Hardware back slides the screen out to the right; the on-screen return button in onClick
		// finishes without that transition.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
