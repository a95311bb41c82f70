/*
 * Shows a live ranking list for the class in Constant.classid, with the user's own rank above it
 * and a hint text in place of the list when no entries exist. onCreate reads the intent extras,
 * builds the views and both popups, then makes the first request through getData, which replaces
 * the adapter wholesale. Later pulls on the list fetch more entries relative to the hot value of
 * the first or last row and merge them into that same adapter. A static flag and a static instance
 * reference expose the screen's state to other classes; both are set in onCreate.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.ShiShiPaiMingListAdapter;
import com.jallenor.app.bean.WeekRankHome;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

/**
 *  实时排名界面
 *  
 */
public class ShiShiPaiMingActivity extends Activity implements View.OnClickListener {

	private Context mContext;
	private Resources mRes;
	
	//如果此界面存活标记
	public static boolean ShiShiPaiMingActivityisAlive = false;
	
	//标题的布局
	private RelativeLayout layout_top_include;
	//返回上一页的按钮
	private Button btn_return;
	//冲榜的按钮
	private Button btn_chongbang;
	private LinearLayout layoutGoSuperRank;
	//提示文字
	private TextView tv_tishi;
	private int jiandingNum;
	
	//listview控件
	private PullToRefreshListView pullToRefreshListView;
	//排名适配器
	private ShiShiPaiMingListAdapter mAdapter;
	//自己的排名
	private int rank;
	private TextView tv_rank;
	
	//切换游戏的文字
	private TextView tv_qiehuangame;
		
	//总的pk数
	private int allPkNum;
	
	//第一个弹出窗
	private PopupWindow firstPopWindows;
	//第二弹出窗
	private PopupWindow twoPopWindows;
	private RelativeLayout ok_first;
	private RelativeLayout ok_two;
	
	/**
	 * Holds the most recently created instance, assigned in onCreate, so other classes can reach
	 * this screen statically.
	 */
	public static ShiShiPaiMingActivity shiPaiMingActivity;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shishi);
		// Defaults to 0 when the caller sends no "all" extra; the value is only forwarded
		// unchanged to DaShenJianDingActivity.
		allPkNum=getIntent().getIntExtra("all", 0);
		mContext=ShiShiPaiMingActivity.this;
		shiPaiMingActivity = ShiShiPaiMingActivity.this;
		mRes=mContext.getResources();
		jiandingNum=getIntent().getIntExtra("jiandingNum", 0);
		initView();
		initfirstPopWindows() ;
		inittwoPopWindows() ;
		// getData must follow initView because its callback writes to tv_tishi, tv_rank and the
		// list view found there.
		getData();
		// Set last in onCreate; it is cleared again before finish() by both the return button and
		// the back key.
		ShiShiPaiMingActivityisAlive=true;
	}
	
	
	/**
	 * 得到实时排名数据
	 */
	public void getData(){
		// The initial load passes 0 as the hot anchor and an empty direction flag, unlike the
		// refresh calls below, which pass "yes" or "no".
		HttpRequest.getShiShiPaiMingData(Constant.classid, 0, "", 
				new ResponseXListener<WeekRankHome>() {
					@Override
					public void onSuccess(WeekRankHome t) {
						// An empty list hides the list view and shows the hint text instead; a
						// non-empty one does the reverse.
						if(t.getmList().size()>0){
							tv_tishi.setVisibility(View.GONE);
							pullToRefreshListView.setVisibility(View.VISIBLE);
						}else{
							tv_tishi.setVisibility(View.VISIBLE);
							pullToRefreshListView.setVisibility(View.GONE);
						}
						//自己的排名
						rank=t.getRank();
						tv_rank.setText("我的排名: "+rank);
						
						//列表数据
						mAdapter=new ShiShiPaiMingListAdapter(mContext, t.getmList());
						pullToRefreshListView.setAdapter(mAdapter);
					}
					
					// Failure and error leave the views as they were, so a failed first load keeps
					// whatever the layout shows by default.
					@Override
					public void onFail(WeekRankHome t) {
						
					}
					
					@Override
					public void onError(WeekRankHome t) {
						
					}
				});
	}
	
	
	public void initView(){
		layout_top_include=(RelativeLayout)findViewById(R.id.layout_top_include);
		tv_tishi=(TextView)findViewById(R.id.tv_tishi);
		btn_return=(Button)findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		layoutGoSuperRank=(LinearLayout)findViewById(R.id.layout_chongbang);
		layoutGoSuperRank.setOnClickListener(this);
		
		pullToRefreshListView=(PullToRefreshListView)findViewById(R.id.pullToRefreshListView);
		// BOTH enables the pull-down header and the pull-up footer, which the refresh listener
		// tells apart with isHeaderShown and isFooterShown.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		pullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records an analytics event before opening the tapped user's page.
				TCAgent.onEvent(mContext, "GodIdentifyHome_LiveList");
				Intent intent=new Intent(mContext,IdentifyOfGodPersonActivity.class);
				// Subtracts one because the pull-to-refresh list counts its header row in the
				// click position, so position 1 is adapter item 0.
				intent.putExtra("uid", mAdapter.getItemByPosition(position-1).getUserinfo().getUid());
				startActivity(intent);
			}
		});
		
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 更新显示正在刷新
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				
				// Every path through this listener ends in onRefreshComplete, including a null or
				// empty adapter, so the loading indicator is always released.
				if(pullToRefreshListView.isHeaderShown()){
					if(mAdapter!=null){
						if(mAdapter.getCount()>0){
							// The first item's hot value is the anchor for newer entries, which
							// are prepended.
							HttpRequest.getShiShiPaiMingData(Constant.classid, mAdapter.getItemByPosition(0).getHot(), "yes", 
									new ResponseXListener<WeekRankHome>() {
										@Override
										public void onSuccess(WeekRankHome t) {
											if(t.getmList().size()>0){
												rank=t.getRank();
												tv_rank.setText("我的排名: "+rank);
												// Rows arrive only when the list is non-empty; an
												// empty reply leaves the rank text and the rows
												// unchanged.
												mAdapter.addSourceToFirst(t.getmList());
											}
											
											if(mAdapter.getCount()>0){
												tv_tishi.setVisibility(View.GONE);
												pullToRefreshListView.setVisibility(View.VISIBLE);
											}else{
												tv_tishi.setVisibility(View.VISIBLE);
												pullToRefreshListView.setVisibility(View.GONE);
											}
											pullToRefreshListView.onRefreshComplete();
										}
										
										@Override
										public void onFail(WeekRankHome t) {
											pullToRefreshListView.onRefreshComplete();
										}
										
										@Override
										public void onError(WeekRankHome t) {
											pullToRefreshListView.onRefreshComplete();
										}
									});
						}else{
							pullToRefreshListView.onRefreshComplete();
						}
					}else{
						pullToRefreshListView.onRefreshComplete();
					}
				}else if(pullToRefreshListView.isFooterShown()){
					if(mAdapter!=null){
						if(mAdapter.getCount()>0){
							// Pulling up anchors on the last row's hot value with flag "no", and
							// the reply is appended rather than prepended.
							HttpRequest.getShiShiPaiMingData(Constant.classid, mAdapter.getItemByPosition(mAdapter.getCount()-1).getHot(), "no", 
									new ResponseXListener<WeekRankHome>() {
										@Override
										public void onSuccess(WeekRankHome t) {
											if(t.getmList().size()>0){
												rank=t.getRank();
												tv_rank.setText("我的排名: "+rank);
												mAdapter.addSourceToLast(t.getmList());
											}
											
											if(mAdapter.getCount()>0){
												tv_tishi.setVisibility(View.GONE);
												pullToRefreshListView.setVisibility(View.VISIBLE);
											}else{
												tv_tishi.setVisibility(View.VISIBLE);
												pullToRefreshListView.setVisibility(View.GONE);
											}
											pullToRefreshListView.onRefreshComplete();
										}
										
										@Override
										public void onFail(WeekRankHome t) {
											pullToRefreshListView.onRefreshComplete();
										}
										
										@Override
										public void onError(WeekRankHome t) {
											pullToRefreshListView.onRefreshComplete();
										}
									});
						}else{
							pullToRefreshListView.onRefreshComplete();
						}
					}else{
						pullToRefreshListView.onRefreshComplete();
					}
				}
			}
		});
		btn_chongbang=(Button)findViewById(R.id.btn_chongbang);
		btn_chongbang.setOnClickListener(this);
		tv_rank=(TextView)findViewById(R.id.tv_rank);
		tv_qiehuangame=(TextView)findViewById(R.id.tv_qiehuangame);
		tv_qiehuangame.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			// Cleared before finish() so other classes reading the flag see the screen as gone.
			ShiShiPaiMingActivityisAlive=false;
			finish();
			break;
		case R.id.tv_qiehuangame:
			TCAgent.onEvent(mContext, "GodList_LiveList");
			toSuperRankActivity();
			break;
		case R.id.layout_chongbang:
			toSelectMultiPicActvivity();
			break;
		case R.id.btn_chongbang:
			Intent intent=new Intent(mContext,DaShenJianDingActivity.class);
			intent.putExtra("all", allPkNum);
			startActivity(intent);
			break;
		// The OK area of the first popup closes the whole screen, while the second popup's OK only
		// dismisses that popup.
		case R.id.ok_first:
			finish();
			break;
		case R.id.ok_two:
			twoPopWindows.dismiss();
			break;
		default:
			break;
		}
	}
	
	private void toSuperRankActivity(){
		Intent intent = new Intent(mContext, SuperRankActivity.class);
		// Sends the class id as a String by concatenation, so the receiver must read it with a
		// string getter.
		intent.putExtra("classId", "" + Constant.classid);
		startActivity(intent);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only ACTION_DOWN of the back key; it clears the alive flag and finishes, and
		// returning true keeps the default back handling from also running.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			ShiShiPaiMingActivityisAlive=false;
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/*
	 * 选图片或者是视频的页面
	 */
	private void toSelectMultiPicActvivity() {
		Intent intentPlay = new Intent(mContext,SelectMultiPicActivity.class);
		// The boolean extra tells the picker screen that it was opened from here.
		intentPlay.putExtra("SHISHIPAIMINGACTIVITY_FLAG", true);
		startActivity(intentPlay);
	}
	
	/*
	 * 第一个弹出窗
	 */
	private void initfirstPopWindows() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.shishipaimingpopupone, null);
		ok_first=(RelativeLayout)view.findViewById(R.id.ok_first);
		ok_first.setOnClickListener(this);
		// Fills the screen, and the final true makes the popup focusable so it takes key and touch
		// input while shown.
		firstPopWindows = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		// Gives the popup a translucent background drawable, which lets it dim the content beneath
		// it.
		firstPopWindows.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
		firstPopWindows.setOutsideTouchable(false);
	}
	
	/*
	 * 第二个弹出窗
	 */
	private void inittwoPopWindows() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.shishipaimingpopuptwo, null);
		ok_two=(RelativeLayout)view.findViewById(R.id.ok_two);
		ok_two.setOnClickListener(this);
		// Built the same way as the first popup; only its layout and its OK handler differ.
		twoPopWindows = new PopupWindow(view, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, true);
		twoPopWindows.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
		twoPopWindows.setOutsideTouchable(false);
	}
	
}
