/*
 * Shows a pull-to-refresh list of nearby players and lets the user filter it by gender and by
 * last-online time. onCreate starts a Baidu location client, then sets up the list, the filter
 * popup, the animations and the title bar. Each location fix is stored for requests and shows or
 * hides a hint banner. Requests go through HttpRequest.GetNearContent with the current sex and
 * sort values. Responses rebuild mListItems and the adapter, so the click handler and the adapter
 * read the same list.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.NearPageListAdapter;
import com.jallenor.app.bean.FeedUser;
import com.jallenor.app.bean.HomePageData;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.NetUtil;
import com.jallenor.app.view.NearPageItemView;

import java.util.LinkedList;

@SuppressLint("ResourceAsColor")
public class NearGamerWebActivity extends SherlockFragmentActivity {
	public static final int LOAD_SUCCESS = 1;
	private Context mContext;
	private LinkedList<FeedUser> mListItems;
	private PullToRefreshListView mPullRefreshListView;
	/**
	 * Static, so one adapter reference is shared by every instance of this activity; each
	 * first-page or filter response replaces it with a new adapter.
	 */
	private static NearPageListAdapter mAdapter;
	private Animation translateUpAnim;
	private Animation translateDownAnim;
	private NearPageItemView mLayoutTempShow;
	private ListView actualListView;
	/**
	 * Set to null after a good fix or in onDestroy, so each use of it is checked for null first.
	 */
	private LocationClient locationClient = null;
	private RelativeLayout common_top_title;

	private LayoutInflater mInflater;
	private PopupWindow mPopFilter = null;
	private Button btn_filter;
	private Resources mRes;
	private Button btnGenderAny;
	private Button btnGenderWoman;
	private Button btnGenderMan;
	private Button btnGameAll;
	private Button btnGameSame;
	private Button btnConfirm;
	private RelativeLayout rrl_tishi;
	/**
	 * Gender filter sent with every request: 0 any, 1 man, 2 woman, set by the popup buttons.
	 */
	private int sex = 0;
	/**
	 * Last-online filter: 0 for "全部" (all) and 1 for "最近" (recent).
	 */
	private int sort = 0;
	/**
	 * Makes the "explore_near_lbsoff" event fire only once per location round; each
	 * pull-to-refresh sets it back to true.
	 */
	private boolean flag = true;
	private TextView title_name;
	private DBManager dbManager;

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mRes and mInflater must be set before initPop, which reads both; initPop must also run
		// before the filter button can be tapped.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.near_gamer_layout);
		mContext = this;
		mRes = mContext.getResources();
		mInflater = LayoutInflater.from(mContext);
		initLocation();
		init();
		initPop();
		initTranslateAnim();
		InitTitleText();
	}

	private void initLocation() {

		// Every call builds a new LocationClient and overwrites the field; a previous client still
		// scanning is stopped first, so only one client runs at a time.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
		}
		// Mode is high accuracy, coordinates are bd09ll and a new fix is requested every 5000 ms
		// until the listener stops the client.
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		locationClient.setLocOption(option);

		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Builds a query-style string that starts with "&"; it becomes both the saved
					// location and Constant.USER_LOCATION.
					StringBuffer sb = new StringBuffer(256);
					sb.append("&loctype=");
					sb.append(location.getLocType());
					sb.append("&lat=");
					sb.append(location.getLatitude());
					sb.append("&lng=");
					sb.append(location.getLongitude());
					sb.append("&radius=");
					sb.append(location.getRadius());
					sb.append("&province=");
					sb.append(location.getProvince());
					sb.append("&city=");
					sb.append(location.getCity());
					sb.append("&citycode=");
					sb.append(location.getCityCode());
					sb.append("&district=");
					sb.append(location.getDistrict());
					sb.append("&street=");
					sb.append(location.getStreet());
					sb.append("&addr=");
					sb.append(location.getAddrStr());
					// A fix at 0.0 latitude or longitude is not saved, so an earlier stored
					// location survives a failed fix; Constant.USER_LOCATION below is still
					// overwritten.
					if(location.getLatitude() != 0.0 && location.getLongitude() != 0.0){
						Preferences.getInstance().setLocation(sb.toString());
					}
					// A coordinate under 2 or equal to Double.MIN_VALUE counts as no real fix and
					// shows the hint banner; for example, latitude 0.0 shows it, while 31.2 with
					// longitude 121.5 hides it.
					if (location.getLatitude() < 2
							|| location.getLongitude() < 2
							|| location.getLatitude() == Double.MIN_VALUE
							|| location.getLongitude() == Double.MIN_VALUE) {
						if (flag) {
							flag = false;
							TCAgent.onEvent(mContext, "explore_near_lbsoff");
						}
						rrl_tishi.setVisibility(View.VISIBLE);
					} else {
						rrl_tishi.setVisibility(View.GONE);
					}
					Constant.USER_LOCATION = sb.toString();
					// The client is stopped only when both coordinates exceed 10; a fix such as
					// latitude 5.0 hides the banner but keeps the client scanning every 5 seconds.
					if (location.getLatitude() > 10
							&& location.getLongitude() > 10) {
						if (locationClient != null
								&& locationClient.isStarted()) {
						locationClient.stop();
						locationClient = null;
						}
					}
					Log.d("locdebug", "  location-->" + sb.toString());
				}

			}

		});
		// requestLocation asks for a fix right away instead of waiting for the first scan
		// interval.
		locationClient.start();
		if (locationClient != null) {
			locationClient.requestLocation();
		} else {
			Log.d("LocSDK4", "locClient is null or not started");
		}
	}



	@Override
	protected void onResume() {
		// Pairs with TCAgent.onPause below so the analytics SDK can track time spent on this
		// screen.
		TCAgent.onResume(this);
		super.onResume();

		
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops a client that is still scanning when the activity is destroyed; a client already
		// stopped after a good fix is null here.
		if (locationClient != null
				&& locationClient.isStarted()) {
			locationClient.stop();
			locationClient = null;
		}
	}

	// 初始化各控件及view
	private void init() {
		common_top_title = (RelativeLayout) findViewById(R.id.layout_top_include);
		mLayoutTempShow = (NearPageItemView) findViewById(R.id.layout_temp_show);
		rrl_tishi = (RelativeLayout) findViewById(R.id.rrl_tishi);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);

		mPullRefreshListView.setOnItemClickListener(getItemListener());
		// BOTH turns on the header and the footer; the refresh listener tells them apart with
		// isHeaderShown and isFooterShown.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);

						// A header pull restarts location, then asks for the first page; on
						// success loadData sends a second first-page request, and its callbacks
						// rebuild the list and end the spinner.
						if (mPullRefreshListView.isHeaderShown()) {
							TCAgent.onEvent(mContext, "explore_near_load");
							flag = true;
							initLocation();
							// 请求下拉刷新
							HttpRequest.GetNearContent("yes", 0.0,
									sex, sort,
									new ResponseXListener<HomePageData>() {

										@Override
										public void onSuccess(
												HomePageData t) {
											TCAgent.onEvent(mContext, "explore_near_loadok");
											loadData();

										}

										@Override
										public void onError(HomePageData t) {
											TCAgent.onEvent(mContext, "explore_near_loadf");
										}

										@Override
										public void onFail(HomePageData t) {
											TCAgent.onEvent(mContext, "explore_near_loadf");
										}
									});
						} else if (mPullRefreshListView.isFooterShown()) {
							// A footer pull also restarts location, then asks for the next page
							// starting from the last shown item's distance, passed in place of
							// 0.0.
							flag = true;
							initLocation();
							// 请求上拉加载更多
							if (mAdapter != null && mAdapter.getLast() != null) {
								HttpRequest.GetNearContent(
										"no",
										mAdapter.getLast().getDistance(),
										sex, sort,
										new ResponseXListener<HomePageData>() {

											@Override
											public void onSuccess(
													HomePageData t) {
												TCAgent.onEvent(mContext, "explore_near_more");
												// Appends the new page to the adapter's data without
												// rebuilding it, keeping the scroll position.
												mAdapter.addSourceToLast(t.getUserList());
												mPullRefreshListView.onRefreshComplete();
											}

											// On error or failure the refresh is completed so the
											// footer stops spinning.
											@Override
											public void onError(
													HomePageData t) {
												mPullRefreshListView.onRefreshComplete();
											}

											@Override
											public void onFail(HomePageData t) {
												mPullRefreshListView.onRefreshComplete();
											}
										});
							} else {
								mPullRefreshListView.onRefreshComplete();
							}
						}
					}
				});

		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {

					}
				});
		// The inner ListView is the view the adapter and context menu work on; the wrapper only
		// adds the refresh header and footer.
		actualListView = mPullRefreshListView.getRefreshableView();

		registerForContextMenu(actualListView);

		// The first page is requested here, before the footer labels are set.
		loadData();
		// getLoadingLayoutProxy(false, true) targets only the footer, so these Chinese labels
		// apply to pull-up loading and the header keeps its defaults.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"释放立即刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");
	}

	// 向服务器请求正在附近的玩家数据

	private void loadData() {
		// A new list replaces the old one before the request, so item clicks find nothing until
		// the response arrives; with no network the list stays empty and no adapter is set.
		mListItems = new LinkedList<FeedUser>();
		if (NetUtil.isNetworkConnected(mContext)) {
			// 连接网络
			HttpRequest.GetNearContent("yes", 0.0, sex, sort,
					new ResponseXListener<HomePageData>() {

						@Override
						public void onSuccess(HomePageData t) {
							showRecentLoadData(t);

						}

						@Override
						public void onError(HomePageData t) {
							mPullRefreshListView.onRefreshComplete();
						}

						@Override
						public void onFail(HomePageData t) {
							mPullRefreshListView.onRefreshComplete();
						}
					});
		}

	}

	// /准备动画
	private void initTranslateAnim() {
		// 显示最新数据动画

		translateUpAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.translate_up);
		// The up animation runs on the list and starts the down animation on it at the same
		// moment; when it ends, the temporary item view is hidden and the list scrolls back to the
		// top.
		translateUpAnim.setFillAfter(false);
		translateUpAnim.setInterpolator(new LinearInterpolator());
		translateUpAnim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

				mPullRefreshListView.startAnimation(translateDownAnim);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {

				mLayoutTempShow.setVisibility(View.INVISIBLE);
				mPullRefreshListView.clearAnimation();
				// Tells the adapter to stop showing its first item specially once the animation
				// has finished.
				mAdapter.showFirst(false);

				mPullRefreshListView.getRefreshableView()
						.setSelection(0);
			}
		});

		translateDownAnim = AnimationUtils.loadAnimation(mContext,
				R.anim.translate_down);
		translateDownAnim.setFillAfter(false);
		translateDownAnim.setInterpolator(new LinearInterpolator());
	}

	/*************************************************************************
	 * 各监听器
	 *******************************************************************************/

	// item点击监听器
	private AdapterView.OnItemClickListener getItemListener() {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 列表头部占一个位置
				int index = position - 1;
				// Rejects taps on the header (position 0) and on footer rows beyond the list's
				// size before reading the user.
				if (mListItems != null && index >= 0 && index < mListItems.size()
						&& mListItems.get(index) != null) {
					TCAgent.onEvent(mContext, "explore_near_uck");
					FeedUser doing = mListItems.get(index);
					Intent intent = new Intent(mContext,
							PersonInfoActivity.class);
					intent.putExtra("uid", Integer.valueOf(doing.getuId()));
					intent.putExtra("userName", doing.getUserName());
					// Casting mContext to Activity is valid because onCreate sets mContext to this
					// activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		};
	}

	/**
	 * Used only for loadData's response: it fills the list, builds a fresh adapter over it and
	 * ends any running refresh.
	 */
	private void showRecentLoadData(HomePageData t) {
		mListItems.clear();
		mListItems.addAll(t.getUserList());
		mAdapter = new NearPageListAdapter(mContext, mListItems);

		mPullRefreshListView.getRefreshableView().setAdapter(mAdapter);
		mPullRefreshListView.onRefreshComplete();

	}
	
	/**
	 * Finishes without the slide-right transition used by the back key and the home item.
	 */
	public void back(View v) {
		finish();
	}
	private void InitTitleText() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.near_play));
		btn_filter = (Button) findViewById(R.id.btn_filter);
		btn_filter.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				TCAgent.onEvent(mContext, "explore_near_filter");
				// Drops the popup just below the title bar, raised 4 pixels to overlap its edge.
				if (mPopFilter != null)
					mPopFilter.showAsDropDown(common_top_title, 0, -4);
			}
		});
	}

	private void initPop() {
		View viewContent = mInflater.inflate(
				R.layout.home_page_view_filter, null);
		btnGenderAny = (Button) viewContent.findViewById(R.id.btn_gender_any);
		btnGenderWoman = (Button) viewContent
				.findViewById(R.id.btn_gender_woman);
		btnGenderMan = (Button) viewContent.findViewById(R.id.btn_gender_man);
		// The popup layout is shared with another screen, so its labels are rewritten here for
		// last-online filtering.
		TextView txt_time= (TextView) viewContent.findViewById(R.id.txt_time);
		txt_time.setText("最后在线时间");
		btnGameAll = (Button) viewContent.findViewById(R.id.btn_game_all);
		btnGameSame = (Button) viewContent.findViewById(R.id.btn_game_same);
		btnGameAll.setText("全部");
		btnGameSame.setText("最近");

		btnGenderAny.setOnClickListener(mBtnFilterListener);
		btnGenderWoman.setOnClickListener(mBtnFilterListener);
		btnGenderMan.setOnClickListener(mBtnFilterListener);
		btnGameAll.setOnClickListener(mBtnFilterListener);
		btnGameSame.setOnClickListener(mBtnFilterListener);
		btnConfirm = (Button) viewContent.findViewById(R.id.btn_confirm);
		btnConfirm.setOnClickListener(mBtnFilterListener);

		// These selected states and white text match the default sex = 0 and sort = 0, so the
		// popup opens showing the active filter.
		btnGenderAny.setSelected(true);
		btnGameAll.setSelected(true);

		btnGenderAny.setTextColor(mRes.getColor(R.color.white));
		btnGameAll.setTextColor(mRes.getColor(R.color.white));

		// Full-screen and focusable, with a see-through background so touches outside dismiss it.
		mPopFilter = new PopupWindow(viewContent, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		mPopFilter.setOutsideTouchable(true);
		mPopFilter
				.setBackgroundDrawable(mRes.getDrawable(R.color.light_transparent));
	}

	// 监听器
	private View.OnClickListener mBtnFilterListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_gender_any:
				// Each case changes state only when the value really changes; it sets one button
				// of the group selected with white text and greys out the rest.
				if (sex != 0) {
					sex = 0;
					btnGenderAny.setSelected(true);
					btnGenderWoman.setSelected(false);
					btnGenderMan.setSelected(false);

					btnGenderAny.setTextColor(mRes.getColor(R.color.white));
					btnGenderWoman.setTextColor(mRes.getColor(R.color.gray));
					btnGenderMan.setTextColor(mRes.getColor(R.color.gray));
				}
				break;
			case R.id.btn_gender_woman:
				if (sex != 2) {
					sex = 2;
					btnGenderAny.setSelected(false);
					btnGenderWoman.setSelected(true);
					btnGenderMan.setSelected(false);
					btnGenderAny.setTextColor(mRes.getColor(R.color.gray));
					btnGenderWoman.setTextColor(mRes.getColor(R.color.white));
					btnGenderMan.setTextColor(mRes.getColor(R.color.gray));
				}
				break;
			case R.id.btn_gender_man:
				if (sex != 1) {
					sex = 1;
					btnGenderAny.setSelected(false);
					btnGenderWoman.setSelected(false);
					btnGenderMan.setSelected(true);
					btnGenderAny.setTextColor(mRes.getColor(R.color.gray));
					btnGenderWoman.setTextColor(mRes.getColor(R.color.gray));
					btnGenderMan.setTextColor(mRes.getColor(R.color.white));
				}
				break;
			case R.id.btn_game_all:
				if (sort != 0) {
					sort = 0;
					btnGameAll.setSelected(true);
					btnGameSame.setSelected(false);
					btnGameAll.setTextColor(mRes.getColor(R.color.white));
					btnGameSame.setTextColor(mRes.getColor(R.color.gray));
				}
				break;
			case R.id.btn_game_same:
				if (sort != 1) {
					sort = 1;
					btnGameAll.setSelected(false);
					btnGameSame.setSelected(true);
					btnGameAll.setTextColor(mRes.getColor(R.color.gray));
					btnGameSame.setTextColor(mRes.getColor(R.color.white));
				}
				break;
			case R.id.btn_confirm:
				TCAgent.onEvent(mContext, "explore_near_filterok");
				if (mPopFilter != null)
					mPopFilter.dismiss();
				// Filter buttons only change sex and sort; a request is sent only when confirm is
				// pressed.
				loadFilterData(sex,sort);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Rebuilds the list and adapter like showRecentLoadData but does not end a refresh; errors and
	 * failures leave the current list showing.
	 */
	public void loadFilterData(int sex,int sort) {
		HttpRequest.GetNearContent("yes", 0.0, sex, sort,
				new ResponseXListener<HomePageData>() {

					@Override
					public void onSuccess(HomePageData t) {
						mListItems.clear();
						mListItems.addAll(t.getUserList());
						mAdapter = new NearPageListAdapter(mContext, mListItems);
						mPullRefreshListView.getRefreshableView()
								.setAdapter(mAdapter);
					}

					@Override
					public void onError(HomePageData t) {

					}

					@Override
					public void onFail(HomePageData t) {

					}
				});

	}
	/* 处理后退按钮事件 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Handles the action bar home item the same way as the back key below, closing with a
			// slide-right transition.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// KEYCODE_BACK拦截实现
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down event of back is handled; any other key or action goes to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() == KeyEvent.ACTION_DOWN)) {
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}
}
