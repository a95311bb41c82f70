/*
 * Displays a pull-to-refresh list of rebate orders fetched through HttpRequest.getRebateOrderList.
 * onCreate builds the views in init and then runs initData, which shows a loading dialog and fills
 * the list with the first page. After that, pulling down refetches the first page and replaces the
 * adapter's contents. Pulling up asks for entries after the dateline of the last row and appends
 * them. The adapter field is shared by all three request paths, and the empty notice tv_notify is
 * toggled only by the first-page loads.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jallenor.app.bean.ExchangeGoods;
import com.jallenor.app.bean.RebateOrderData;
import com.jallenor.app.bean.RebateOrderDataDetail;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.RebateOrderAdapter;

import java.util.LinkedList;

/**
 * 返利订单列表
 */
public class RebateOrderListActivity extends com.easemob.chatuidemo.activity.BaseActivity implements OnClickListener {
	private Context mContext;
	/**
	 * Holds the most recently created instance, assigned in onCreate.
	 */
	public static RebateOrderListActivity instance;
	private TextView title_name,tv_notify,tv_order_record;
	private Button btn_return;
	private PullToRefreshListView lv_order;
	private RebateOrderAdapter adapter;
	private LinkedList<ExchangeGoods> mData;
	private ListView actualListView;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_rebate_order);
		mContext = this;
		instance = this;
		
		// Loading and failure show the same placeholder drawable and an empty URI shows a separate
		// one; images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.morentouxiang).showImageForEmptyUri(R.drawable.ic_empty).showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
		.cacheOnDisk(true).considerExifParams(true).build();
		
		// init must run before initData because initData's callback writes to tv_notify and
		// lv_order, which init looks up.
		init();
		initData();
	}
	
	private void init() {	
		title_name = (TextView) findViewById(R.id.title_name);
		btn_return = (Button) findViewById(R.id.btn_return);
		lv_order = (PullToRefreshListView) findViewById(R.id.lv_order);
		tv_notify = (TextView) findViewById(R.id.tv_notify);
		tv_order_record = (TextView) findViewById(R.id.tv_order_record);
		
		title_name.setText("我的订单");
		
		btn_return.setOnClickListener(this);
		tv_order_record.setOnClickListener(this);
		
		// BOTH enables pull-down (header) and pull-up (footer); onRefresh below tells them apart
		// with isHeaderShown and isFooterShown.
		lv_order.setMode(Mode.BOTH);
		actualListView = lv_order.getRefreshableView();
		registerForContextMenu(actualListView);
		
		// getLoadingLayoutProxy(false, true) addresses only the end (footer) loading layout, so
		// these three labels apply to the pull-up gesture alone.
		lv_order.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		lv_order.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		lv_order.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		
		lv_order.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label);
				// The first-page request passes "yes" with no dateline, the same arguments
				// initData uses.
				if (lv_order.isHeaderShown()) {// 下拉刷新
					HttpRequest.getRebateOrderList("yes", null, new ResponseXListener<RebateOrderData>() {
						@Override
						public void onSuccess(RebateOrderData bean) {
							// An empty result only shows tv_notify; the rows already in the
							// adapter are left in place.
							if (bean.getDataDetails()==null || bean.getDataDetails().size()==0) {
								tv_notify.setVisibility(View.VISIBLE);
							}else {
								tv_notify.setVisibility(View.GONE);
								if (adapter == null) {
									adapter = new RebateOrderAdapter(mContext, bean.getDataDetails());
									lv_order.setAdapter(adapter);
								} else {
									// Clearing before addSourceToFirst makes the refresh a
									// replacement rather than a prepend.
									adapter.deleteAllSources();
									adapter.addSourceToFirst(bean.getDataDetails());
								}
							}
							// onRefreshComplete is called in each of the three callbacks, so the
							// loading indicator stops whichever way the request ends.
							lv_order.onRefreshComplete();
						}
						@Override
						public void onError(RebateOrderData bean) {
							lv_order.onRefreshComplete();
							XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
						}
						@Override
						public void onFail(RebateOrderData bean) {
							lv_order.onRefreshComplete();
							XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
						}
					});
				} else if (lv_order.isFooterShown()) {// 底部加载更多
					//如果已经有数据，则根据最后一条数据的时间加载更多数据
					long dateline = 0;
					// With no adapter or no last row the dateline stays 0 and is sent as the
					// string "0"; otherwise the last row's dateline is sent, e.g. 12345 becomes
					// "12345".
					if ( adapter != null && adapter.getLast() != null ) {
						dateline = ((RebateOrderDataDetail)adapter.getLast()).getDateline();
					}
					
					HttpRequest.getRebateOrderList("no", dateline+"", new ResponseXListener<RebateOrderData>() {
						@Override
						public void onSuccess(RebateOrderData bean) {
							if (adapter == null) {
								adapter = new RebateOrderAdapter(mContext, bean.getDataDetails());
								lv_order.setAdapter(adapter);
							} else {
								// New rows go after the existing ones; tv_notify is not touched on
								// this path.
								adapter.addSourceToLast(bean.getDataDetails());
							}
							lv_order.onRefreshComplete();
						}
						@Override
						public void onError(RebateOrderData bean) {
							lv_order.onRefreshComplete();
							XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
						}
						@Override
						public void onFail(RebateOrderData bean) {
							lv_order.onRefreshComplete();
							XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
						}
					});
				}
			}
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// The dialog is removed through dismissDialog by whichever of the three callbacks runs.
		DialogHelper.loadingDialog(this, "正在获取数据，请稍候", true, null);
		HttpRequest.getRebateOrderList("yes", null, new ResponseXListener<RebateOrderData>() {
			@Override
			public void onSuccess(RebateOrderData bean) {
				if (bean.getDataDetails()==null || bean.getDataDetails().size()==0) {
					tv_notify.setVisibility(View.VISIBLE);
				}else {
					tv_notify.setVisibility(View.GONE);
				}
				// The adapter is normally created here, by the first load. Both refresh branches
				// create it instead if it does not exist yet.
				adapter = new RebateOrderAdapter(mContext, bean.getDataDetails());
				lv_order.setAdapter(adapter);
				dismissDialog();
			}
			@Override
			public void onError(RebateOrderData bean) {
				XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
				dismissDialog();
			}
			@Override
			public void onFail(RebateOrderData bean) {
				XinPlusToastHelper.showLongInfo(bean.getErrorMsg());
				dismissDialog();
			}
		});
	}
	
	private void dismissDialog(){
		DialogHelper.removeLoadingDialog();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:// 返回
			finish();
			break;
		case R.id.tv_order_record:// 领取记录
			targetRecord();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts WelfareRecordActivity on top of this screen without finishing it.
	 */
	public void targetRecord() {
		Intent intent = new Intent(mContext, WelfareRecordActivity.class);
		mContext.startActivity(intent);
	}
}
