/*
 * Lists extra tasks, fetched through HttpRequest.getExtraTaskListData, in a pull-to-refresh list.
 * onCreate builds the views, shows a loading dialog and starts the first load. When that load
 * succeeds it either attaches an ExtraTaskListAdapter or, for an empty list, shows a notice and
 * records an analytics event. Pulling down from the top fetches the list again and replaces both
 * mListItems and the adapter. mListItems is shared by the load callbacks and the item click
 * handlers, which open TaskListDetailActivity with the tapped task's gid.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.ExtraTaskListAdapter;
import com.jallenor.app.bean.TaskListBean;
import com.jallenor.app.bean.TaskListItem;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.LinkedList;

public class ExtraTaskListActivity extends SherlockFragmentActivity implements View.OnClickListener{
	private Button mBtnBack;
	
	private Resources mRes;
	private PullToRefreshListView mListView;
	private Context mContext;
	private ExtraTaskListAdapter mAdapter;
	/**
	 * Current task list: null until a load succeeds, then replaced by every successful load or
	 * refresh. The click handlers index into it.
	 */
	private LinkedList<TaskListItem> mListItems;
	private ListView aListView;
	/**
	 * Empty-list notice, shown only by the first load and only when it returns no tasks.
	 */
	private LinearLayout ll_list_notify;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_extra_task);
		mContext = this;
		mRes = getResources();
		initView();
		// The dialog stays up until one of the loadTaskData callbacks removes it.
		DialogHelper.loadingDialog(mContext, "正在获取数据，请稍候", true, null);
		loadTaskData();
	}
	
	private  void initView(){
		mBtnBack = (Button) findViewById(R.id.btn_return);
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		ll_list_notify = (LinearLayout)findViewById(R.id.ll_list_notify);
		mBtnBack.setOnClickListener(this);
		// Only a pull down from the top starts a refresh.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		aListView = mListView.getRefreshableView();  
		registerForContextMenu(aListView);
		aListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {  
	           @Override
	           public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {  
	        	   // The size check keeps position inside the list before the item is read.
	        	   if(mListItems.size() > position && mListItems.get(position) != null){
 					TaskListItem task = (TaskListItem) mListItems.get(position);
 					Intent detailIntent = new Intent(mContext,TaskListDetailActivity.class);
 					detailIntent.putExtra("gid", task.getGid());
 					mContext.startActivity(detailIntent);
 				}
	           }  
	    }); 
		// The arguments (false, true) select only the end loading layout, so these labels apply to
		// the bottom indicator and not the top one.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override 
            public void onRefresh(PullToRefreshBase<ListView> refreshView) { 
            	// Stamps the time the refresh started, as an abbreviated date and time, into the
            	// last-updated label.
            	String label = DateUtils.formatDateTime(mContext, System  
                        .currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME  
                        | DateUtils.FORMAT_SHOW_DATE  
                        | DateUtils.FORMAT_ABBREV_ALL);  
                refreshView.getLoadingLayoutProxy()  
                        .setLastUpdatedLabel("最后刷新时间: " + label);  
                // 下拉刷新  
                if (mListView.isHeaderShown()) {  
                	HttpRequest.getExtraTaskListData(new ResponseXListener<TaskListBean>() {
        				@Override
        				public void onSuccess(TaskListBean taskListBean) {
        					// Replaces both the list and the adapter on each refresh. If the
        					// request errors or fails, the error handlers end the refresh and
        					// show the message.
        					mListItems = taskListBean.getTaskListItems();
    	        			mAdapter = new ExtraTaskListAdapter(mContext, taskListBean.getTaskListItems());
    	        			mListView.setAdapter(mAdapter);
    	        			mListView.onRefreshComplete();
        				}
        				@Override
						public void onError(TaskListBean taskListBean) {
							mListView.onRefreshComplete();
							XinPlusToastHelper.showLongInfo(taskListBean.getErrorMsg());
	                       
						}
						@Override
						public void onFail(TaskListBean taskListBean) {
							mListView.onRefreshComplete();
							XinPlusToastHelper.showLongInfo(taskListBean.getErrorMsg());
							
						}
        			});
                } else if (mListView.isFooterShown()) {  
                } 
            } 
        });
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Shifts the position down by one before indexing, so position 1 reads item 0.
				arg2 = arg2 - 1;
				if(mListItems != null && mListItems.get(arg2) != null){
					Intent intent=new Intent(mContext,TaskListDetailActivity.class);
					intent.putExtra("gid", mListItems.get(arg2).getGid());
					mContext.startActivity(intent);
					((Activity)mContext).overridePendingTransition( R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
	}
	
	/**
	 * First load of the list. Every callback removes the loading dialog, and error and failure
	 * also show the response's errorMsg as a toast.
	 */
	private void loadTaskData(){
		HttpRequest.getExtraTaskListData(new ResponseXListener<TaskListBean>(){

			@Override
			public void onSuccess(TaskListBean taskListBean) {
				mListItems = taskListBean.getTaskListItems();
				// A non-empty result gets a new adapter; an empty one shows ll_list_notify and
				// reports "task_extra_none" instead.
				if(mListItems.size() > 0){
					mAdapter = new ExtraTaskListAdapter(mContext, taskListBean.getTaskListItems());
					mListView.setAdapter(mAdapter);
				}else{
					TCAgent.onEvent(mContext,"task_extra_none");
					ll_list_notify.setVisibility(View.VISIBLE);
				}
				DialogHelper.removeLoadingDialog();
			}

			@Override
			public void onError(TaskListBean taskListBean) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showLongInfo(taskListBean.getErrorMsg());
			}

			@Override
			public void onFail(TaskListBean taskListBean) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showLongInfo(taskListBean.getErrorMsg());
			}
			
		});
	}
	
	/**
	 * The back key finishes the screen with the slide-right transition and consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// Only the return button is handled, and it finishes without the slide transition that the
		// back key uses.
		switch(v.getId()){
		case R.id.btn_return:
			finish();
			break;
		}
	}
}
