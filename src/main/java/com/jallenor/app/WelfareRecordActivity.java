/*
 * Lists the user's welfare records in a pull-to-refresh list that can be pulled from both ends.
 * initData makes the first load; its listener builds the adapter and removes the loading dialog.
 * Pulling down reloads the list and replaces its contents. Pulling up asks for more records,
 * passing the dateline of the last item shown, and appends the results. All three listeners share
 * the adapter field, and whichever one succeeds first while it is null creates it.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jallenor.app.bean.WelfareRecord;
import com.jallenor.app.bean.WelfareRecordList;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.RecordListAdapter;

public class WelfareRecordActivity extends SherlockFragmentActivity implements View.OnClickListener{
	private Context mContext;
	private PullToRefreshListView lv_record;
	private Button btn_return;
	private TextView tv_publish,tv_notify,title_name;
	
	private ListView actualListView;
	static DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ic_empty)
			.cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.ARGB_4444).build();
	private Intent mIntent;
	private Resources mRes;
	private LayoutInflater mInflater;
	private int uid;
	private RecordListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_welfare_record);
		mInflater = LayoutInflater.from(mContext);
		mIntent = getIntent();
		mRes = getResources();
		uid = Preferences.getInstance().getUserId();
		
		initView();		
		// The dialog is cancelable and removed when the first load finishes, whether or not
		// it succeeds.
		DialogHelper.loadingDialog(mContext, "获取资料中，请稍候", true, null);
		initData();
	}
	
	/**
	 * Note: 初始化view
	 */
	public void initView(){
		btn_return = (Button) findViewById(R.id.btn_return);
		title_name = (TextView) findViewById(R.id.title_name);
		tv_publish = (TextView) findViewById(R.id.tv_publish);
		lv_record = (PullToRefreshListView) findViewById(R.id.lv_record);
		// Mode.BOTH allows pulls at both header and footer; onRefresh uses
		// isHeaderShown/isFooterShown to decide whether to reload or load more.
		lv_record.setMode(PullToRefreshBase.Mode.BOTH);
		actualListView = lv_record.getRefreshableView();
		registerForContextMenu(actualListView);
		// getLoadingLayoutProxy(false, true) targets only the footer layout, so only the pull-up
		// labels are replaced and the header keeps the library's own text.
		lv_record.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		lv_record.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		lv_record.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		tv_notify = (TextView) findViewById(R.id.tv_notify);
	
		btn_return.setOnClickListener(this);
		title_name.setText("福利记录");
		tv_publish.setVisibility(View.GONE);
		
		lv_record.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				// getLoadingLayoutProxy() without arguments updates both header and footer, so the
				// timestamp shows whichever way the user pulled.
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label);
			
				if (lv_record.isHeaderShown()) {// 下拉刷新
					HttpRequest.getWelfareRecord(createRecordRefreshListener());
				} else if (lv_record.isFooterShown()) {
					// time stays 0 when there is no adapter or the list is empty, and 0 is then
					// sent as the paging value.
					long time = 0;
				
					// adapter is only assigned after a load succeeds, so it may still be null here.
					if (adapter != null && adapter.getLast() != null) {
						// getLast returns Object and is cast, so every item in the adapter is
						// assumed to be a WelfareRecord.
						time = ((WelfareRecord) adapter.getLast()).getDateline();
					}
					HttpRequest.getMoreWelfareRecord("no", time,createRecordAdditionListener());
				}
			
			
			}
			
		});

	}
	 /**
	  * Builds the pull-down callback. On success it creates the adapter if the first load never
	  * did; otherwise it clears the adapter and inserts the new list. Each outcome calls
	  * onRefreshComplete so the header spinner stops.
	  */
	 private ResponseXListener<WelfareRecordList> createRecordRefreshListener(){
		 return new ResponseXListener<WelfareRecordList>(){

			@Override
			public void onSuccess(WelfareRecordList results) {
				if (adapter == null) {
					adapter = new RecordListAdapter(mContext, results.getRecordList());
					lv_record.setAdapter(adapter);
				} else {
					adapter.deleteAllSources();
					adapter.addSourceToFirst(results.getRecordList());
				}
				lv_record.onRefreshComplete();
			}

			@Override
			public void onError(WelfareRecordList code) {
				lv_record.onRefreshComplete();
			}

			@Override
			public void onFail(WelfareRecordList code) {
				lv_record.onRefreshComplete();
			}

			
		 };
	 }
	 
	 /**
	  * Builds the pull-up callback, which appends the returned records to the end of the list.
	  * Like the refresh callback, it ends the refresh on success, error and failure.
	  */
	 private ResponseXListener<WelfareRecordList> createRecordAdditionListener(){
		 return new ResponseXListener<WelfareRecordList>(){

			@Override
			public void onSuccess(WelfareRecordList results) {
				if (adapter == null) {
					adapter = new RecordListAdapter(mContext, results.getRecordList());
					lv_record.setAdapter(adapter);
				} else {
					adapter.addSourceToLast(results.getRecordList());
				}
				lv_record.onRefreshComplete();
			}

			@Override
			public void onError(WelfareRecordList code) {
				lv_record.onRefreshComplete();
			}

			@Override
			public void onFail(WelfareRecordList code) {
				lv_record.onRefreshComplete();
			}

			
		 };
	 }

	/**
	 * Builds the first-load callback. On success it always builds a new adapter, replacing any
	 * that a refresh set earlier. It removes the dialog but does not call onRefreshComplete, since
	 * no pull started this load.
	 */
	private ResponseXListener<WelfareRecordList> createRecordListResponseListener() {
		return new ResponseXListener<WelfareRecordList>() {

			@Override
			public void onSuccess(WelfareRecordList results) {
				adapter = new RecordListAdapter(mContext, results.getRecordList());
				lv_record.setAdapter(adapter);
				DialogHelper.removeLoadingDialog();
			}

			@Override
			public void onError(WelfareRecordList code) {
				DialogHelper.removeLoadingDialog();
			}

			@Override
			public void onFail(WelfareRecordList code) {
				DialogHelper.removeLoadingDialog();
			}
		};
	}
	/**
	 * Note: 加载服务器数据
	 */
	private void initData() {
		HttpRequest.getWelfareRecord(createRecordListResponseListener());
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btn_return:
			finish();
			break;
		default:
			break;
		}
	}
}
