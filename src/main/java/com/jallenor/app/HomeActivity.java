/*
 * Hosts the app's main screen: a tab bar over four fragments (home feed, welfare, chat history,
 * profile), a full-screen publish menu, a game/gender filter popup, and the badge that sums unread
 * counts. onCreate wires everything in a fixed order, and some steps depend on earlier ones, such
 * as initPop creating the database helper that loadActionType reads. The activity also starts a
 * location client that stops itself after a usable fix, registers ordered chat broadcasts at
 * priority 3, and logs into chat when no session exists. It fetches remote config, which sets the
 * polling interval before the polling service starts. Static fields expose the latest instance so
 * other screens can reach or close it.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.easemob.EMConnectionListener;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.easemob.chatuidemo.activity.BaseActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.easemob.util.EMLog;
import com.easemob.util.NetUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.jallenor.app.FragmentTabAdapter.OnRgsExtraCheckedChangedListener;
import com.jallenor.app.adapter.FilterGameAdapter;
import com.jallenor.app.adapter.FilterGenderAdapter;
import com.jallenor.app.bean.ActionType;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.Feed;
import com.jallenor.app.bean.RegisterStatus;
import com.jallenor.app.bean.XinplusConfig;
import com.jallenor.app.listener.ListenerHub;
import com.jallenor.app.listener.PublishImagesListener;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.AppIfUpdate;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.PollingService;
import com.jallenor.app.utils.PollingUtils;
import com.jallenor.app.utils.TraceDebugLog;
import com.jallenor.app.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class HomeActivity extends BaseActivity implements OnClickListener {
	protected final static String TAG = "HomeActivity";
	private static Context _context;
	private TextView mNoticeNums;
	private static int LOCATION_COUTNS = 0;
    public final static int ACTION_HEART = 1;
    public final static int ACTION_GAME = 2;
    public final static int ACTION_FIGHT = 3;
    public final static int ACTION_TEAM = 4;
    public final static int PUBLISH_CODE = 1;
    public final static int QUICKLYSEND_CODE = 2;
	private final int TIME_LIMIT_POP = 3600000; // 1HOUR
	/**
	 * Set true in onCreate and false in onDestroy, so other code can tell whether a home screen
	 * instance currently exists.
	 */
	public static boolean active = false;
	/**
	 * Latest created instance, returned by getHomeActivity; it is cleared to null in onDestroy, so
	 * callers must handle null.
	 */
	private static HomeActivity activity;

	/**
	 * Shared display options for the action icons loaded by URL in initAction: a placeholder for
	 * empty URIs, disk caching, and RGB_565 bitmaps to halve memory per pixel.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ic_empty).cacheOnDisk(true)
			.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private RadioButton tab_rb_d;
	// 路由的类
	private FragmentTabAdapter tabAdapter1;

	private Resources mRes;
	private RadioGroup rgs;
	private TextView mRequestNums;
	private TextView img_friend_request;
	private PopupWindow mPopFilter;

	private HomePageFragment mEventFragment;
    private ImageView shaiButton;


	// fragments of the tab host
	public List<Fragment> fragments = new ArrayList<Fragment>();

	private LocationClient locationClient = null;
	/**
	 * Scan span in milliseconds handed to the location client, so it reports a new fix about every
	 * 5 seconds until the listener stops it.
	 */
	private final static int UPDATE_TIME = 5000;

	private NewMessageBroadcastReceiver msgReceiver;
	XinPlusBroadcastReciver xinPlusReciver;

	public boolean isConflict = false;
	private ChatAllHistoryFragment mChathistoryFragment = null;
	/**
	 * Index of the selected tab, updated by the tab adapter's extra listener; the new-message
	 * receiver uses it to decide whether to refresh the chat list.
	 */
	private int currentTabIndex = 0;
	/**
	 * Polling interval in minutes; it stays 10 unless the server config returns a non-zero value,
	 * and it is converted to seconds when the polling service starts.
	 */
	private int pollMinutes = 10;

	public static HomeActivity getHomeActivity() {
		return activity;
	}

	private List<ActionType> actionTypes = new ArrayList<ActionType>();
	private ImageView iv_back;
	private LinearLayout ll_action;
	private PopupWindow mPopPublish;
	private LayoutInflater mInflater;

	/**
	 * Whatever the message holds, it reloads the home feed; publishListener posts an empty message
	 * here 800 ms after images are published.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mEventFragment.loadData();
		}
	};

	private long exitTime = 0;

	/**
	 * Registered with ListenerHub in onCreate and removed in onDestroy, so a finished activity
	 * does not receive publish callbacks.
	 */
	PublishImagesListener publishListener = new PublishImagesListener() {

		@Override
		public void onPublishImagesDone() {

			mHandler.sendEmptyMessageDelayed(0, 800);
		}
	};

	private DBManager dbManager;
	private List<EventCat> mAllGameList;
	private FilterGameAdapter mGameAdapter;
	private FilterGenderAdapter mGenderAdapter;
	private ListView mListView;
	private RelativeLayout layoutGame;
	private RelativeLayout layoutGender;
	private View dotGame;
	private View dotGender;

	private final int FLAG_FILTER_GAME = 0;
	private final int FLAG_FILTER_GENDER = 1;
	/**
	 * Chooses which adapter the filter list shows and how its item clicks are read:
	 * FLAG_FILTER_GAME uses game ids, FLAG_FILTER_GENDER uses gender values.
	 */
	private int flagFilter = FLAG_FILTER_GAME;
	private List<Integer> mGenderList;
	private LinearLayout mLayoutFloor;
	private RelativeLayout mGuideLayout;
	private ImageView mImageViewGuide;
	private PushAgent mPushAgent;
	private View v_toTop;
	private ImageView iv_right_top;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both statics point at this instance, and killHome and getHomeActivity act on it.
		activity = HomeActivity.this;
		_context = HomeActivity.this;
		setContentView(R.layout.main);
		active = true;
		mInflater = LayoutInflater.from(_context);
		v_toTop = findViewById(R.id.v_toTop);
		

		// The location client starts right away and keeps reporting every UPDATE_TIME ms until a
		// fix passes the checks in its listener.
		initLocation();

		ListenerHub.addListener(publishListener);
		
		mRes = getResources();
		
        // The home fragment is kept in a field as well as in the list, because the handler, filter
        // and result callbacks call it directly.
        mEventFragment = new HomePageFragment();
		fragments.add(mEventFragment);
		
		mChathistoryFragment = new ChatAllHistoryFragment();
		
		fragments.add(new WelfareFragment());
		fragments.add(mChathistoryFragment);
		fragments.add(new MyFragment());

		rgs = (RadioGroup) findViewById(R.id.tabs_rg);
        tab_rb_d = (RadioButton) findViewById(R.id.tab_rb_d);
		mRequestNums = (TextView) findViewById(R.id.img_request);
		mNoticeNums = (TextView) findViewById(R.id.img_notice);
		img_friend_request = (TextView) findViewById(R.id.img_friend_request);

		mLayoutFloor = (LinearLayout) findViewById(R.id.layout_content_floor);
		mGuideLayout = (RelativeLayout) findViewById(R.id.view_guide_new);
		// On devices whose model string contains "MI 2", the guide overlay gets a specific
		// background drawable.
		if (Build.MODEL.contains("MI 2")) {
			mGuideLayout.setBackgroundResource(R.drawable.yindao_bg);
		}
		mImageViewGuide = (ImageView) findViewById(R.id.view_guide_new_img);

		// The adapter swaps fragments into tab_content as the radio group's checked button
		// changes, and it receives v_toTop as well.
		tabAdapter1 = new FragmentTabAdapter(this, fragments, R.id.tab_content,
				rgs, v_toTop);

		
		// iv_right_top is assigned further down in onCreate, so this callback relies on tab
		// changes only arriving after onCreate finishes.
		tabAdapter1.setOnRgsExtraCheckedChangedListener(new OnRgsExtraCheckedChangedListener() {
					@Override
					public void OnRgsExtraCheckedChanged(RadioGroup radioGroup,
							int checkedId, int index) {
						currentTabIndex = index;
						if (index != 0) {
							iv_right_top.setVisibility(View.GONE);
						} else {
							iv_right_top.setVisibility(View.VISIBLE);
						}
						Log.d("xinplus", "Extra---- " + index
								+ " checked!!! ");
						if (index == 0) {
							v_toTop.setVisibility(View.VISIBLE);
							// While the home tab is shown, any touch on the to-top view scrolls
							// the feed list to the top; returning false lets the touch continue to
							// other handlers.
							v_toTop.setOnTouchListener(new OnTouchListener() {

								@Override
								public boolean onTouch(View v,
										MotionEvent event) {
									mEventFragment.listViewToTop();

									return false;
								}
							});
						}else{
							v_toTop.setVisibility(View.GONE);
						}
						Log.d("xinplus", "Extra---- " + index
								+ " checked!!! ");
					}
				});

		// App-wide broadcast that carries friend-request and notice flags; it is unregistered in
		// onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.xinplus.action.broadcast");
		xinPlusReciver = new XinPlusBroadcastReciver();
		registerReceiver(xinPlusReciver, intentFilter);

		// 检查是第几期的版本信息
		AppIfUpdate appIfUpdate = new AppIfUpdate(_context);
		appIfUpdate.appIfUpdatebyURL();
		
		// An empty click listener makes the guide overlay clickable, so taps on it are consumed
		// and do not reach the views underneath.
		mGuideLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		iv_right_top = (ImageView) findViewById(R.id.iv_right_top);
		iv_right_top.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				iv_right_top.setVisibility(View.GONE);
				mGuideLayout.setVisibility(View.GONE);
			}
		});

		// initPop must run before loadActionType, because initPop creates dbManager, which
		// loadActionType queries.
		initPop();
		loadActionType();

		// 配置发布
		initPublishPop();
		mGuideLayout.setVisibility(View.GONE);

		mGuideLayout.setVisibility(View.GONE);

		iv_right_top.setVisibility(View.GONE);
		ThirdpartyActivity.killHome();
		
		// Registers the chat receivers and the connection listener, then either loads the existing
		// chat data or asks the server for chat credentials.
		initIM();
		

		// Starts the push agent; the registration callback only logs the agent's enabled and
		// registered state.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		mPushAgent.enable(mRegisterCallback);
		
		// When started with the "redirect" extra set to true, the screen switches straight to
		// tab_rb_b instead of staying on the first tab.
		boolean isRedirect = getIntent().getBooleanExtra("redirect", false);
		Log.d("hebinbin", "  ............. getBooleanExtra "+isRedirect);
		if(isRedirect){
			
			RadioButton tab_rb_b = (RadioButton) findViewById(R.id.tab_rb_b);
			tab_rb_b.setChecked(true);
		}

        shaiButton = (ImageView) findViewById(R.id.tab_rb_e);

		// Remote config is fetched last; the polling service and the badge are only started or
		// refreshed from its callbacks.
		getConfig();
	}

	/**
	 * Each of the three outcomes starts the polling service and refreshes the badge, so polling
	 * runs even if the config request fails. Only success stores the config values in Preferences.
	 */
	private void getConfig(){
		HttpRequest.getConfig(new ResponseXListener<XinplusConfig>() {
			@Override
			public void onSuccess(XinplusConfig baseObject) {
			    Preferences.getInstance().setDashenList(baseObject.getIsShowDashenList());
                Preferences.getInstance().setSendHeart(baseObject.getSendHeart());
                Preferences.getInstance().setSendHeartTips(baseObject.getSendhearttips());
                // A zero poll interval from the server is ignored; e.g. 0 keeps 10 minutes, while
                // 5 gives 5 * 60 = 300 seconds for the polling service.
                if(baseObject.getPollMinutes() != 0){
                    pollMinutes = baseObject.getPollMinutes();
                }
				Preferences.getInstance().setPollMinutes(pollMinutes);

                if(!TextUtils.isEmpty(baseObject.getPhone())){
                    Preferences.getInstance().setBindPhone(baseObject.getPhone());
                }

                PollingUtils.startPollingService(_context, pollMinutes*60, PollingService.class, "com.jallenor.app.service.PollingService");

                updateHongdian();
			}

			// On error or failure, nothing is written to Preferences, and polling uses the current
			// field value, which is 10 minutes unless changed earlier.
			@Override
			public void onError(XinplusConfig baseObject) {
				Log.e("xinplus", "error");
				PollingUtils.startPollingService(_context, pollMinutes*60, PollingService.class, "com.jallenor.app.service.PollingService");
				updateHongdian();
			}

			@Override
			public void onFail(XinplusConfig baseObject) {
				Log.e("xinplus", "fail");
				PollingUtils.startPollingService(_context, pollMinutes*60, PollingService.class, "com.jallenor.app.service.PollingService");
				updateHongdian();
			}
		});
	}

	/**
	 * Shows the full-screen publish menu anchored to the bottom bar; it does nothing if
	 * initPublishPop has not run yet.
	 */
	public void doClick(View v) {
		if (mPopPublish != null) {
			mPopPublish.showAtLocation(findViewById(R.id.rl_main_bottom),
					Gravity.TOP, 0, 0);
		}

	}

	/**
	 * Replaces actionTypes with the rows read from the local database; dbManager must already
	 * exist, which initPop ensures.
	 */
	public void loadActionType() {
		actionTypes = dbManager.queryActionType();

	}

	/**
	 * 加载发布的POP
	 */
	private void initPublishPop() {
		// Inflates the publish menu, inserts an image-sharing entry with aid FIRST_CONTENT (0) at
		// the front of actionTypes, and builds the icon grid. The popup is focusable, closes on
		// outside touch, and has a translucent background.
		View viewContent = mInflater.inflate(R.layout.publish_popwindow_layout,
				null);
		iv_back = (ImageView) viewContent.findViewById(R.id.iv_back);
		ll_action = (LinearLayout) viewContent.findViewById(R.id.ll_action);
		iv_back.setOnClickListener(this);
		
		// The entry with aid 0 is the one initAction draws with the local picture icon and onClick
		// routes to publishImage rather than doPublish.
		actionTypes.add(0, new ActionType(FIRST_CONTENT, "晒图", "2130838038"));
		initAction();
		mPopPublish = new PopupWindow(viewContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopPublish.setOutsideTouchable(true);
		mPopPublish.setBackgroundDrawable(mRes
				.getDrawable(R.color.light_transparent));
		
	}

	/**
	 * init action
	 */
	public void initAction() {
		// Works on a copy so actionTypes stays intact while entries are taken off the front. Rows
		// of up to three are added; e.g. 7 types give rows of 3, 3 and 1.
		List<ActionType> temp = new ArrayList<ActionType>();
		temp.addAll(actionTypes);
		while (temp.size() > 0) {
			
			LinearLayout lLayout = new LinearLayout(_context);
			lLayout.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams param = new LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			param.width = ViewGroup.LayoutParams.MATCH_PARENT;
			param.gravity = Gravity.CENTER;
			lLayout.setLayoutParams(param);
			ll_action.addView(lLayout);
			int flag = 3;
			// The last row holds whatever is left; with weight 1 and width 0 per item, a row of
			// one item spreads that item across the whole row.
			if (temp.size() >= 3) {
				flag = 3;
			} else {
				flag = temp.size();
			}
			for (int i = 0; i < flag; i++) {
				LinearLayout ll_item = (LinearLayout) mInflater.inflate(
						R.layout.item_action_layout, null);
				ll_item.setOrientation(LinearLayout.VERTICAL);
				LayoutParams lp = new LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.weight = 1;
				lp.width = 0;
				ll_item.setLayoutParams(lp);
				TextView tv_action = (TextView)ll_item.findViewById(R.id.tv_action);
				CircleImageView iv_action_icon = (CircleImageView)ll_item.findViewById(R.id.iv_action_icon);
				ActionType type = temp.get(0);
				// The aid 0 entry uses a bundled drawable, while every other entry loads its icon
				// from the aPic URL through the image loader.
				if(type.getAid() == 0){
					Bitmap bit = BitmapFactory.decodeResource(mRes, R.drawable.icon_publish_pic);
					iv_action_icon.setImageBitmap(bit);
				}else {
					ImageLoader.getInstance().displayImage(
							type.getaPic(),
							iv_action_icon, options);
				}
				tv_action.setText(type.getaName());
				// The ActionType is stored as the view tag so onClick can read it back when the
				// icon is tapped.
				iv_action_icon.setTag(type);
				iv_action_icon.setOnClickListener(this);
				lLayout.addView(ll_item);
				temp.remove(0);
			}

		}
	}

	/**
	 * Handles the publish menu's back button and its icons. An icon for aid 0 opens image sharing,
	 * and any other icon opens the action publish screen; the menu is dismissed in both cases.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			if (mPopPublish != null) {
				mPopPublish.dismiss();
			}
			break;
		case R.id.iv_action_icon:
			ActionType type = (ActionType)v.getTag();
			if(type.getAid() == 0){
				publishImage();
			}else{
				doPublish(type);
			}
			
			if (mPopPublish != null) {
				mPopPublish.dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	/**
	 * Passes the chosen ActionType as a serializable extra and starts the publish screen for a
	 * result with request code QUICKLYSEND_CODE.
	 */
	public void doPublish(ActionType type){
		Intent startPublish = new Intent(this,PublishActionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("actionType",type);
		startPublish.putExtras(bundle);
		startActivityForResult(startPublish,QUICKLYSEND_CODE);
		if (mPopPublish != null) {
			mPopPublish.dismiss();
		}
	}


	/**
	 * The "isUsed" flag in the "shuaitu" preferences defaults to true, so the first call shows a
	 * dialog with the posting rules. Confirming stores false, and later calls go straight to the
	 * multi-picture picker.
	 */
	public void publishImage() {
		final SharedPreferences sp = getSharedPreferences("shuaitu", Context.MODE_PRIVATE);
		boolean flag = sp.getBoolean("isUsed", true);
		if (flag) {
			AlertDialog.Builder builder = new AlertDialog.Builder(_context);
			builder.setTitle("开始发布晒晒");
			builder.setMessage("1.你可以分享游戏、自拍、以及任何你觉得有意思的图片。\n"
					+ "2.你可以前往我的>晒晒>页面管理发布过的内容晒晒。\n" + "3.广告和其他非法内容将会被删除。");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							SharedPreferences.Editor et = sp.edit();
							et.putBoolean("isUsed", false);
							et.commit();
							TCAgent.onEvent(_context, "shai_ck");
							Intent intent = new Intent(_context,SelectMultiPicActivity.class);
							intent.putExtra("isFromHomeActivity", true);
							intent.putExtra("isPlayFriendsActivity", true);
							// The context may be the static _context, so the NEW_TASK flag is set
							// on the start intent.
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							_context.startActivity(intent);
						}
					});
			builder.show();
		} else {
			TCAgent.onEvent(_context, "shai_ck");
			Intent intent = new Intent(_context, SelectMultiPicActivity.class);
			intent.putExtra("isFromHomeActivity", true);
			intent.putExtra("isPlayFriendsActivity", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			_context.startActivity(intent);
		}
	}
	
	/**
	 * Finishes whichever instance last ran onCreate; it does nothing once _context is null, which
	 * only holds before any instance has been created.
	 */
	public static void killHome(){
		Activity activity = (Activity)_context;
		if(activity != null){
			activity.finish();
		}
	}

	/**
	 * Sets up a high-accuracy location client using bd09ll coordinates, address and heading
	 * details, and repeated scans every UPDATE_TIME ms. Results are written to Preferences and
	 * Constant.USER_LOCATION.
	 */
	private void initLocation() {
		locationClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);
		option.setCoorType("bd09ll");
		option.setScanSpan(UPDATE_TIME);
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true);// 返回的定位结果包含手机机头的方向
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location == null) {
					return;
				}
				// Builds a query-style string, e.g.
				// "&loctype=...&lat=31.2&lng=121.4&...&addr=...", holding every field reported by
				// the location SDK.
				StringBuffer sb = new StringBuffer(256);
				sb.append("&loctype=");
				sb.append(location.getLocType());
				sb.append("&lat=");
				sb.append(location.getLatitude());
				sb.append("&lng=");
				sb.append(location.getLongitude());
				sb.append("&radius=");
				sb.append(location.getRadius());
				sb.append("&province="); // 省
				sb.append(location.getProvince());
				sb.append("&city="); // 市
				sb.append(location.getCity());
				sb.append("&citycode=");
				sb.append(location.getCityCode());
				sb.append("&district="); // 区县
				sb.append(location.getDistrict());
				sb.append("&street="); // 街道
				sb.append(location.getStreet());
				sb.append("&addr=");
				sb.append(location.getAddrStr());
				// A fix with latitude or longitude exactly 0.0 is not persisted to Preferences,
				// but Constant.USER_LOCATION is still overwritten with it below.
				if (location.getLatitude() != 0.0
						&& location.getLongitude() != 0.0) {
					Preferences.getInstance().setLocation(sb.toString());
				}

				Constant.USER_LOCATION = sb.toString();
				// The client stops and is released only when both values exceed 10; e.g. lat 31.2
				// and lng 121.4 stop it, while lat 0.0 lets scanning continue.
				if (location.getLatitude() > 10 && location.getLongitude() > 10) {
					if (locationClient != null && locationClient.isStarted()) {
						locationClient.stop();
						locationClient = null;
					}
				}
				
				Log.d("hebinbin", "  location-->"+sb.toString());
			}

		});
		// The client was created a few lines above, so this branch normally starts it and asks for
		// an immediate fix.
		if (locationClient != null) {
			locationClient.start();
			locationClient.requestLocation();
		} else {
			Log.d("LocSDK4", "locClient is null or not started");
		}

	}

	/**
	 * Clears the static references and unregisters every listener and receiver this activity
	 * added, and stops the location client if it is still running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		active = false;
		activity = null;
		ListenerHub.removeListener(publishListener);
		if (xinPlusReciver != null) {
			unregisterReceiver(xinPlusReciver);
		}

		if (locationClient != null && locationClient.isStarted()) {
			// 关闭定位
			locationClient.stop();
			locationClient = null;
		}

		// The three chat receivers are unregistered inside try blocks, so one that was never
		// registered does not stop the rest of the cleanup.
		try {
			unregisterReceiver(msgReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(ackMessageReceiver);
		} catch (Exception e) {
		}
		try {
			unregisterReceiver(cmdMessageReceiver);
		} catch (Exception e) {
		}

	}

	/**
	 * Refreshes the unread badge each time the screen comes back, since counts may have changed
	 * while it was hidden.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		updateUnreadLabel();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
        TraceDebugLog.saveDebugLog();
	}

	/**
	 * Returns the main-thread handler that the push callbacks post their logging to.
	 */
	public Handler getHomeHandler() {
		return handler;
	}

	/**
	 * Branches on the result code: PUBLISH_CODE switches to the first tab and refreshes the feed,
	 * and QUICKLYSEND_CODE resets the send-heart status on the home fragment.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case PUBLISH_CODE:
			rgs.check(R.id.tab_rb_a);
			// mEventFragment 加刷新啦
			mEventFragment.getActivityListRefresh();
			break;
		case QUICKLYSEND_CODE:
			mEventFragment.resetSendHeartStatu();
			break;
		}
	}

	public static void updateFoundRedPoint(){

    }

	/**
	 * Adds seven counters into one badge on the bottom bar: notices, album clicks, album passes,
	 * replies, unread chat messages, the rpnew count and friend requests.
	 */
	private void updateHongdian() {

        int noticeNums = Preferences.getInstance().getNotice();
		int albumclick =  Preferences.getInstance().getAlbumclick();

		int albumpass = Preferences.getInstance().getKEY_ALBUMPASS();
		int reply = Preferences.getInstance().getKEY_REPLY();

		int count = getUnreadMsgCountTotal();

		int rpnew = Preferences.getInstance().getRpNew();
        int requestNums = Preferences.getInstance().getRequestFriend();
		// For example, 2 notices, 3 unread chat messages and 0 of everything else show "5"; a
		// total of 0 or less hides the badge.
		if ((noticeNums+albumclick+count+rpnew+albumpass+reply+requestNums) > 0) {
			mRequestNums.setVisibility(View.VISIBLE);
			mRequestNums.setText((noticeNums+albumclick+count+rpnew+albumpass+reply+requestNums) + "");
		} else {
			mRequestNums.setVisibility(View.GONE);
		}

	}

	/**
	 * The flag is passed straight to setVisibility, so callers give View.VISIBLE, View.INVISIBLE
	 * or View.GONE.
	 */
	public void setNoticeViewStatus( int flag ){
		mNoticeNums.setVisibility(flag);
	}
	
	

	public void setRequestNumsStatus( int flag ){
		mRequestNums.setVisibility(flag);
	}
	
	/**
	 * 顶部的filter
	 */
	private void initPop() {
		// Builds the filter popup, which has a game list and a gender list that share one
		// ListView, plus reset and confirm buttons. It also creates dbManager, which later code in
		// onCreate needs.
		View viewContent = mInflater.inflate(R.layout.view_filter, null);
		layoutGame = (RelativeLayout) viewContent
				.findViewById(R.id.layout_filter_game);
		layoutGender = (RelativeLayout) viewContent
				.findViewById(R.id.layout_filter_gender);
		dotGame = (View) viewContent.findViewById(R.id.view_dot_game);
		dotGender = (View) viewContent.findViewById(R.id.view_dot_gender);

		mListView = (ListView) viewContent.findViewById(R.id.listview_content);
		TextView txtReset = (TextView) viewContent.findViewById(R.id.txt_reset);
		TextView txtConfirm = (TextView) viewContent
				.findViewById(R.id.txt_confirm);

		// Game
		mGameAdapter = new FilterGameAdapter(_context);
		mListView.setAdapter(mGameAdapter);
		dbManager = new DBManager(BaseApp.getAppContext());
		mAllGameList = dbManager.query();
		// A placeholder EventCat with cid 0 goes first in the game list, so position 0 selects
		// game id 0; a null query result is passed to the adapter as it is.
		if (mAllGameList != null) {
			EventCat tempRaw = new EventCat();
			tempRaw.setCid(0);
			mAllGameList.add(0, tempRaw);
		}
		mGameAdapter.updateDataView(mAllGameList);

		// Gender
		mGenderList = new ArrayList<Integer>();
		// Gender options are the values 0, 1 and 2, and the value itself is what the gender
		// adapter records as selected.
		mGenderList.add(0);
		mGenderList.add(1);
		mGenderList.add(2);
		mGenderAdapter = new FilterGenderAdapter(_context, mGenderList);

		layoutGame.setOnClickListener(mViewBtnListener);
		layoutGender.setOnClickListener(mViewBtnListener);
		txtReset.setOnClickListener(mViewBtnListener);
		txtConfirm.setOnClickListener(mViewBtnListener);

		// A tap records the chosen id in whichever adapter is showing and shows that side's dot,
		// but the feed only changes when confirm is pressed.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (FLAG_FILTER_GAME == flagFilter) {
					dotGame.setVisibility(View.VISIBLE);

					int cid = mAllGameList.get(position).getCid();
					TCAgent.onEvent(HomeActivity.this, "game_ck_"+cid);
					
					mGameAdapter.setSelected(cid);
				} else if (FLAG_FILTER_GENDER == flagFilter) {
					dotGender.setVisibility(View.VISIBLE);
					int gid = mGenderList.get(position);
					TCAgent.onEvent(HomeActivity.this, "gender_ck_" +gid );
					
					mGenderAdapter.setSelected(mGenderList.get(position));
				}
			}
		});

		// Focusable full-screen popup that closes on an outside touch; the translucent background
		// is also what lets outside touches dismiss it.
		mPopFilter = new PopupWindow(viewContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopFilter.setOutsideTouchable(true);
		mPopFilter.setBackgroundDrawable(mRes
				.getDrawable(R.color.light_transparent));
	}

	/**
	 * Switches the popup between the game and gender lists, and handles reset and confirm; both
	 * buttons close the popup before acting.
	 */
	private OnClickListener mViewBtnListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_filter_game:
				// Re-selecting the side already shown does nothing, so the list does not reset its
				// adapter without need.
				if (FLAG_FILTER_GAME != flagFilter) {
					flagFilter = FLAG_FILTER_GAME;
					layoutGame.setBackgroundColor(mRes.getColor(R.color.white));
					layoutGender.setBackgroundColor(mRes
							.getColor(R.color.color_pop_left_bg));
					mListView.setAdapter(mGameAdapter);
				}
				break;
			case R.id.layout_filter_gender:
				if (FLAG_FILTER_GENDER != flagFilter) {
					flagFilter = FLAG_FILTER_GENDER;
					layoutGender
							.setBackgroundColor(mRes.getColor(R.color.white));
					layoutGame.setBackgroundColor(mRes
							.getColor(R.color.color_pop_left_bg));
					mListView.setAdapter(mGenderAdapter);
				}
				break;
			case R.id.txt_reset:
			    TCAgent.onEvent(HomeActivity.this, "filter_reset_ck");
				if (null != mPopFilter)
					mPopFilter.dismiss();
				// Reset only reloads the feed when something was selected; an adapter reporting -1
				// means nothing is chosen on that side.
				if (mGameAdapter.getSelected() != -1
						|| mGenderAdapter.getSelected() != -1) {
					// 重置筛选
					mEventFragment.resetFilterCondition();
					 mEventFragment.loadData();
					mGameAdapter.setSelected(-1);
					mGenderAdapter.setSelected(-1);

					dotGame.setVisibility(View.GONE);
					dotGender.setVisibility(View.GONE);
				}
				break;
			case R.id.txt_confirm:
				TCAgent.onEvent(HomeActivity.this, "filter_ok_ck");
				if (null != mPopFilter)
					mPopFilter.dismiss();
				if (mGameAdapter.getSelected() != -1
						|| mGenderAdapter.getSelected() != -1) {
					int game = mGameAdapter.getSelected();
					int gender = mGenderAdapter.getSelected();
					// An unset side is sent as 0; e.g. game 5 with no gender gives
					// refreshFilterListData(0, 0, 5).
					game = (-1 == game) ? 0 : game;
					gender = (-1 == gender) ? 0 : gender;

					mEventFragment.refreshFilterListData(FIRST_CONTENT,gender,game);

				}
				break;
			}
		}
	};

	/**
	 * Shows or hides the error banner on the chat history fragment as the chat connection changes,
	 * always on the UI thread and only when that fragment and its views exist.
	 */
	private class MyConnectionListener implements EMConnectionListener {
		@Override
		public void onConnected() {
			runOnUiThread(new Runnable() {
				public void run() {
					if (mChathistoryFragment != null
							&& mChathistoryFragment.errorItem != null) {
						mChathistoryFragment.errorItem.setVisibility(View.GONE);
					}
				}
			});
		}

		@Override
		public void onDisconnected(final int error) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					// The two error codes checked here leave the banner as it is; any other
					// disconnect shows it, with text chosen by whether the device has a network.
					if (error == -1023 || error == -1014) {
						
					} else {
								if (mChathistoryFragment != null) {
									if (mChathistoryFragment.errorItem != null) {
										mChathistoryFragment.errorItem
												.setVisibility(View.VISIBLE);
									}
									if (NetUtils.hasNetwork(HomeActivity.this)) {
										if (mChathistoryFragment.errorText != null) {
											mChathistoryFragment.errorText
													.setText("连接不到聊天服务器");
										}
									} else {
										if (mChathistoryFragment.errorText != null) {
											mChathistoryFragment.errorText
													.setText("当前网络不可用，请检查网络设置");
										}
									}
								}
					}
				}

			});
		}
	}


    /**
     * Always returns false.
     */
    public boolean getCurrentAccountRemoved(){
        return false;
    }
	/**
	 * 获取未读消息数
	 * 
	 * @return
	 */
	public int getUnreadMsgCountTotal() {
		// Comes straight from the chat manager's unread count over all loaded conversations, and
		// is one of the terms in the bottom bar badge.
		int unreadMsgCountTotal = 0;
		
		unreadMsgCountTotal = EMChatManager.getInstance().getUnreadMsgsCount();
		
		return unreadMsgCountTotal;
	}

	/**
	 * Simply calls updateHongdian, so the badge reflects every counter and not only chat messages.
	 */
	public void updateUnreadLabel() {
		updateHongdian();
	}

	/**
	 * Handles the chat SDK's ordered new-message broadcast at priority 3.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d(TAG, " HomeActivity NewMessageBroadcastReceiver  onReceive ");

			// 消息id
			String msgId = intent.getStringExtra("msgid");
			// 发消息的人的username(userid)
			String from = intent.getStringExtra("from");
			EMMessage message = EMChatManager.getInstance().getMessage(msgId);
			// Handles the message here unless the open chat screen is showing that conversation:
			// group messages are matched on their target group, single chats on the sender. When
			// handled, it shows a notification, updates the badge and refreshes the chat list if
			// tab 2 is showing.
			if (ChatActivity.activityInstance == null
					|| (message.getChatType() == ChatType.GroupChat ? !message
							.getTo().equals(
									ChatActivity.activityInstance
										.getToChatUsername())
							: !from.equals(ChatActivity.activityInstance
									.getToChatUsername()))) {
				// Aborting stops lower-priority receivers; when the matching chat screen is open,
				// the broadcast is left to carry on.
				abortBroadcast();
				notifyNewMessage(message);
				// 刷新bottom bar消息未读数
				updateUnreadLabel();
				// 当前界面是chatHistoryFragment，刷新页面
				if (currentTabIndex == 2 && mChathistoryFragment != null) {
					mChathistoryFragment.refresh();
				}
			}
		}
	}

	/**
	 * Always aborts the ordered ack broadcast, then marks the referenced message as acked when the
	 * conversation and message both exist.
	 */
	private BroadcastReceiver ackMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			abortBroadcast();
			String msgid = intent.getStringExtra("msgid");
			String from = intent.getStringExtra("from");
			EMConversation conversation = EMChatManager.getInstance()
					.getConversation(from);
			if (conversation != null) {
				// 把message设为已读
				EMMessage msg = conversation.getMessage(msgid);
				if (msg != null) {
					// A single-chat ack from the user whose chat screen is open is left unmarked
					// here.
					if (ChatActivity.activityInstance != null) {
						if (msg.getChatType() == ChatType.Chat) {
							if (from.equals(ChatActivity.activityInstance
									.getToChatUsername()))
								return;
						}
					}
					msg.isAcked = true;
				}
			}
			
		}
	};
	/**
	 * Always aborts the command broadcast, reads the custom action from the message body and shows
	 * it in a short toast.
	 */
	private BroadcastReceiver cmdMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = "";
			abortBroadcast();
			EMLog.d(TAG, "收到透传消息");
			// 获取消息id
			String msgid = intent.getStringExtra("msgid");
			// 获取消息体
			EMMessage message = (EMMessage) intent
					.getParcelableExtra("message");
			CmdMessageBody cmdMsgBody = (CmdMessageBody) message.getBody();
			action = cmdMsgBody.action;// 获取自定义action

			EMLog.d(TAG, String.format("透传消息：action:%s,message:%s", action,
					message.toString()));
			Toast.makeText(HomeActivity.this, "收到透传：action：" + action,
					Toast.LENGTH_SHORT).show();

		}
	};

	/**
	 * The three chat receivers are registered at priority 3 so this activity gets the ordered
	 * broadcasts before receivers with lower priority.
	 */
	private void initIM() {
		msgReceiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter(EMChatManager.getInstance()
				.getNewMessageBroadcastAction());
		intentFilter.setPriority(3);
		registerReceiver(msgReceiver, intentFilter);

		IntentFilter ackMessageIntentFilter = new IntentFilter(
				EMChatManager.getInstance().getAckMessageBroadcastAction());
		ackMessageIntentFilter.setPriority(3);
		registerReceiver(ackMessageReceiver, ackMessageIntentFilter);

		IntentFilter cmdMessageIntentFilter = new IntentFilter(EMChatManager
				.getInstance().getCmdMessageBroadcastAction());
		cmdMessageIntentFilter.setPriority(3);
		registerReceiver(cmdMessageReceiver, cmdMessageIntentFilter);

		EMChatManager.getInstance().addConnectionListener(
				new MyConnectionListener());
		// Tells the chat SDK the app is ready to receive its broadcasts, after all receivers and
		// the connection listener are in place.
		EMChat.getInstance().setAppInited();
		
		// Runs after the receivers are registered, so messages that arrive once login completes
		// are already handled.
		checkIMLogin();
	}

	/**
	 * With an existing chat login, it loads groups and conversations on a background thread.
	 * Otherwise it asks the server for chat credentials and logs in with them.
	 */
	private void checkIMLogin(){
		Log.d("xinplus", " .............. checkIMLogin ............");
        TraceDebugLog.debugLog("checkIMLogin");
		if (DemoHXSDKHelper.getInstance().isLogined()) {
			// 异步获取当前用户的群组和会话
			new Thread(new Runnable() {
				public void run() {
					// 获取用户的群聊列表
					EMGroupManager.getInstance().loadAllGroups();
					// 获取用户的会话列表
					EMChatManager.getInstance().loadAllConversations();
                    TraceDebugLog.debugLog("checkIMLogin loadAllConversations");
				}
			}).start();
		} else {
			TCAgent.onEvent(this, "initIMStart");
            TraceDebugLog.debugLog("initIMStart");
			HttpRequest.initIM(Preferences.getInstance().getUserId(),
					new ResponseXListener<RegisterStatus>() {

						@Override
						public void onSuccess(RegisterStatus t) {
							Log.d("xinplus", " initIM onSuccess : "
									+ t.toString());

							int uid = t.getUid();
							String pwd = t.getPwd();
							// Login is attempted only with a positive uid and a non-empty
							// password; for any other reply it stops quietly after logging it.
							if (uid > 0 && !TextUtils.isEmpty(pwd)) {
								TCAgent.onEvent(HomeActivity.this,
										"initIMStartOK");
                                TraceDebugLog.debugLog("initIMStartOK");
								BaseApp.getInstance().imUserLogin("" + uid, pwd);
							}

						}

						@Override
						public void onError(RegisterStatus t) {
							Log.d("xinplus", " initIM onError : " + t.toString());
							TCAgent.onEvent(HomeActivity.this,
									"initIMStartError");
                            TraceDebugLog.debugLog("initIMStartError");
						}

						@Override
						public void onFail(RegisterStatus t) {
							Log.d("xinplus", " initIM onFail : " + t.toString());
							TCAgent.onEvent(HomeActivity.this,
									"initIMStartFail");
                            TraceDebugLog.debugLog("initIMStartFail");
						}
					});
		}
	}

	/**
	 * Callback with a single method that receives the Feed a pop operation finished with.
	 */
	public interface TriggerPopListener {
		void popOperationDone(Feed feed);
	}
	
	/**
	 * Receives the app-wide "com.xinplus.action.broadcast" registered in onCreate and reads two
	 * int extras that default to 0 when missing.
	 */
	private class XinPlusBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.xinplus.action.broadcast")) {
				int isRequest =  intent.getIntExtra("request", 0);
				
				if(isRequest > 0){
					// Any request value above 0 refreshes the new-friend entry on the chat history
					// fragment, found by its fixed index 2 in fragments.
					ChatAllHistoryFragment chat = (ChatAllHistoryFragment) fragments.get(2);
					chat.updateNewFriend();
				}

				// notice
				int notice =  intent.getIntExtra("notice", 0);
				// Only a notice value of exactly 1 refreshes the notice entry; the badge is
				// recalculated on every broadcast regardless.
				if(notice == 1){
					ChatAllHistoryFragment chat = (ChatAllHistoryFragment) fragments.get(2);
					chat.updateNotice();
				}
				
				HomeActivity.updateFoundRedPoint();
				updateHongdian();
				Log.d("xinplus", "XinPlusBroadcastReciver");
			}
		}
	}

    /**
     * Created while the activity is constructed on the main thread, so the push callbacks below
     * post their logging to the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * Both push callbacks ignore the registration id and only log whether the agent is enabled and
     * registered.
     */
    public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback() {
        @Override
        public void onRegistered(String registrationId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("HomeActivity", "updateStatus:" + String.format("enabled:%s  isRegistered:%s", mPushAgent.isEnabled(), mPushAgent.isRegistered()));
                }
            });
        }
    };
    public IUmengUnregisterCallback mUnregisterCallback = new IUmengUnregisterCallback() {

        @Override
        public void onUnregistered(String registrationId) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Log.e("HomeActivity", "updateStatus:" + String.format("enabled:%s  isRegistered:%s", mPushAgent.isEnabled(), mPushAgent.isRegistered()));
                }
            });
        }
    };

	/**
	 * 跟定fragment的名字
	 * 
	 * @throws ClassNotFoundException
	 */
	public void targetFragment(String name) throws ClassNotFoundException {

        // Finds the first fragment whose toString contains name and checks the matching radio
        // button; if none match, nothing changes.
        int targetPosition = -1;
		int[] tabIds = new int[] { R.id.tab_rb_a, R.id.tab_rb_d, R.id.tab_rb_b,
				R.id.tab_rb_c, 0 };

		for (int i = 0; i < fragments.size(); i++) {
            Fragment m = fragments.get(i);

			String fullName = m.toString();
			if (fullName.indexOf(name) != -1) {
				targetPosition = i;
				break;
			}
		}

		// 跳转到满足条件的fragment
		if (targetPosition != -1) {
			// Fragment indexes above 1 are moved up by one radio-group child, e.g. fragment 2
			// checks child 3 and fragment 3 checks child 4, while 0 and 1 map directly.
			if(targetPosition > 1){
				targetPosition +=1;
			}
			RadioButton r = (RadioButton) rgs.getChildAt(targetPosition);
			r.setChecked(true);
		}
	}

    /**
     * Aid of the image-sharing entry that initPublishPop adds, and the first argument passed by
     * filter confirm.
     */
    private final int FIRST_CONTENT = 0;

    /**
     * Back needs two presses within 3 seconds to exit; e.g. presses 2 s apart kill the process,
     * while presses 4 s apart show the toast again and restart the window.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and action 0 is ACTION_DOWN, so only the down event of a back
        // press is handled here.
        if ((keyCode == 4) && (event.getAction() == 0)) {
            if (System.currentTimeMillis() - exitTime > 3000) {
                Toast.makeText(getApplicationContext(), "再按一次退出心加",Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // Killing its own process ends the app at once, so the finish call after it is not
                // reached.
                android.os.Process.killProcess(android.os.Process.myPid());
                finish();// 释放资源
            }
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


}
