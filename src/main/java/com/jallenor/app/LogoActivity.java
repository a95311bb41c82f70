/*
 * Runs the splash screen: it starts the map and push SDKs, stores a hashed device string, begins
 * periodic location fixes and fires background requests that refresh cached event categories,
 * action types, the play-together user list and the splash ad. Navigation is decided on two
 * tracks: a handler message 4.5 seconds after creation, and a task posted from onResume that shows
 * a cached ad with a countdown or waits three seconds, then calls finalSwitchActivity. The
 * isClicked and isSkipped flags are shared by both tracks and by the click listeners, so that
 * tapping the ad or the skip text stops the timed routing. Location fixes feed reverse geocoding,
 * whose result is saved as a short address in the "SP" preferences.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.message.PushAgent;
import com.jallenor.app.bean.ActionTypeStatus;
import com.jallenor.app.bean.EventCatStatus;
import com.jallenor.app.bean.HomeBannerData;
import com.jallenor.app.bean.HomeBannerDetailData;
import com.jallenor.app.bean.PlaySingleUserData;
import com.jallenor.app.bean.PlayUserData;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.FileUtils;
import com.jallenor.app.utils.MD5;
import com.jallenor.app.utils.ObjectUtil;

/**
 * 应用入口 闪屏页
 *
 */
public class LogoActivity extends SherlockFragmentActivity implements
		OnGetGeoCoderResultListener {

	/**
	 * Holds this activity; the ad click listeners and the geocode callback use it to start
	 * activities and open preferences.
	 */
	Context _context;
	private LocationClient locationClient = null;
	private static final int UPDATE_TIME = 5000;

	/**
	 * Results come back through onGetReverseGeoCodeResult; it is destroyed in onDestroy only when
	 * the location client is still started.
	 */
	GeoCoder mSearch = null;
	BaiduMap mBaiduMap = null;
	MapView mMapView = null;
	/**
	 * Short label such as "province city" or "city district", built from the last reverse geocode
	 * and saved under "address"; addre holds the full address string.
	 */
	String addr;
	String addre;
	private static int LOCATION_COUTNS = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The Baidu map SDK has to be initialized before the GeoCoder below is created.
		SDKInitializer.initialize(getApplicationContext());
		this._context = this;
		setContentView(R.layout.activity_logo);
		
		PushAgent mPushAgent = PushAgent.getInstance(_context);
		mPushAgent.enable();
		
		initDeviceInfo();
		initView();
		initLocation();
		loadEventCat();
		loadActionType();

		// 初始化地理编码检索
		mSearch = GeoCoder.newInstance();
		// 设置地址信息回调
		mSearch.setOnGetGeoCodeResultListener(this);
		// Fallback routing: after 4.5 seconds mHandler picks the next screen unless the ad or skip
		// text has been tapped by then.
		mHandler.sendEmptyMessageDelayed(0, 4500);

		// Fetches the play-together list and compares its first user with the first user in the
		// cached file to set the red-point flag, then overwrites the cache with the fresh data.
		HttpRequest.executePlayTogether(new ResponseXListener<PlayUserData>() {

			@Override
			public void onSuccess(PlayUserData t) {
				if (t != null) {
					PlayUserData last = ObjectUtil.getPlayDataFromFile(FileUtils.PTO_PATH);
					
					// Examples: cached first id "a" and fresh first id "b" gives true; the same id
					// gives false; an empty fresh list gives user null and so false; no cache or
					// an empty cached list gives true.
					if (last != null && last.getList().size() > 0) {
						String userId = last.getList().get(0).getUserId();
						PlaySingleUserData user = t.getList().isEmpty() ? null : t.getList().get(0);
						if (user != null && !userId.equals(user.getUserId())) {
							Preferences.getInstance().setFoundRedPoint(
									true);
						}
						else {
							Preferences.getInstance().setFoundRedPoint(
									false);
						}
					} else {
						Preferences.getInstance().setFoundRedPoint(
								true);
					}
					
					ObjectUtil.savePlayDataObjInFile(FileUtils.PTO_PATH, t);
				}
			}

			@Override
			public void onError(PlayUserData t) {

			}

			@Override
			public void onFail(PlayUserData t) {

			}
		});
		
		// 获取配置的启动图
		HttpRequest.executeAppBanner(new ResponseXListener<HomeBannerData>() {
			
			@Override
			public void onSuccess(HomeBannerData t) {
				// Only a response with errno 0 replaces the stored splash data that onResume later
				// reads from the database.
				if (t != null && t.errno == 0) {
					// 保存到数据库中
					DBManager dbManager = new DBManager(BaseApp.getAppContext());
					dbManager.saveSplashData(t);
					dbManager.closeDB();
				}
			}
			
			@Override
			public void onFail(HomeBannerData t) {
				
			}
			
			@Override
			public void onError(HomeBannerData t) {
				
			}
		});
	}
	
	// 闪屏图
	private ImageView mOldImg; //原图展示
	private RelativeLayout mContentLayout;
	private ImageView mContentImgView; // 广告位图
	private TextView mTxtTimerView;
	
	private void initView() {
		this.mOldImg = (ImageView)findViewById(R.id.view_old_bg);
		this.mContentLayout = (RelativeLayout)findViewById(R.id.view_content_layout);
		this.mContentImgView = (ImageView)findViewById(R.id.view_ad);
		this.mTxtTimerView = (TextView)findViewById(R.id.txt_view_timer);
		this.mTxtTimerView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignored on a rapid second tap or after the ad was tapped; isSkipped makes
				// mHandler and finalSwitchActivity stop routing, so only gotoHomeActivity
				// navigates.
				if (Utils.isFastDoubleClick() ||
					isClicked) {
					return ;
				}
				isSkipped = true;
				gotoHomeActivity();
			}
		});
	}

	/**
	 * Builds the device string as the MD5 of the device id followed by the MAC address with colons
	 * removed. For example, MAC "aa:bb" becomes "aabb" and is appended to the id. A missing MAC
	 * adds nothing, and a null device id is appended as the text "null" by StringBuilder.
	 */
	private void initDeviceInfo() {
		StringBuilder builder = new StringBuilder();
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		// 获取的deviceid
		String deviceid = tm.getDeviceId();

		WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		String macAddress = info.getMacAddress();
		if (!StringUtils.isEmpty(macAddress)) {
			macAddress = macAddress.replaceAll(":", "");
		} else {
			macAddress = "";
		}
		builder.append(deviceid).append(macAddress);
		String deviceInfo = builder.toString();
		String deviceString = "";
		if (!TextUtils.isEmpty(deviceInfo)) {
			deviceString = MD5.toMD5(deviceInfo);
		}
		Preferences.getInstance().setDeviceString(deviceString);
	}

	// 定位
	private void initLocation() {
		locationClient = new LocationClient(this);
		// High-accuracy mode with bd09ll coordinates; the 5000 ms scan span makes the listener
		// fire again every five seconds while the client runs, and address fields are requested so
		// the province, city and street getters are filled.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置高精度定位
		option.setCoorType("bd09ll");
		option.setScanSpan(5000);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		// 设置locationClientOption
		locationClient.setLocOption(option);
		// 注册LocationListener监听器
		locationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Receive Location
				if (location != null) {
					// Builds a query-style string such as
					// "&loctype=61&lat=39.9&lng=116.3&radius=..." followed by the province, city,
					// city code, district, street and address.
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
					
					// Only a fix with nonzero latitude and longitude is saved to preferences,
					// while Constant.USER_LOCATION takes every fix, including a zero one.
					if (location.getLatitude() != 0 && location.getLongitude() != 0) {
						Preferences.getInstance().setLocation(sb.toString());
					}
					Constant.USER_LOCATION = sb.toString();
					// Each fix starts a reverse geocode; any exception from building or sending
					// the request is swallowed so the location callback keeps running.
					try {
						LatLng ptCenter = new LatLng(location.getLatitude(),
								location.getLongitude());
						// 反Geo搜索
						mSearch.reverseGeoCode(new ReverseGeoCodeOption()
								.location(ptCenter));
					} catch (Exception e) {

					}
					Log.d("loctrace", "  location-->" + sb.toString());
				}
			}
		});
		locationClient.start();
		if (locationClient != null) {
			locationClient.requestLocation();
		} else {
			Log.d("LocSDK4", "locClient is null or not started");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the periodic location updates and releases the geocoder; the location client is
		// cleared so this branch runs once.
		if (locationClient != null && locationClient.isStarted()) {
			locationClient.stop();
			mSearch.destroy();
			locationClient = null;
		}
		// Drops the delayed routing message and every posted countdown runnable, so no timer can
		// start an activity after this screen is destroyed.
		this.mHandler.removeCallbacksAndMessages(null);
	}

	/**
	 * 获取事件分类
	 */
	private void loadEventCat() {
		HttpRequest.eventCatList(new ResponseXListener<EventCatStatus>() {

			@Override
			public void onSuccess(EventCatStatus t) {

				// Replaces the whole cached category table: it deletes all rows first, then
				// inserts the fetched list, so repeated launches keep no duplicates.
				DBManager dbManager = new DBManager(BaseApp.getAppContext());
				dbManager.deleteAllEventCat();
				dbManager.add(t.getDoings());
				dbManager.closeDB();
			}

			@Override
			public void onFail(EventCatStatus t) {

			}

			@Override
			public void onError(EventCatStatus t) {

			}
		});
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// A null or failed result shows a toast; success needs no further handling here.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure the previously stored address is kept, because nothing is written.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		addre = result.getAddress();
		String provice = result.getAddressDetail().province;
		String city = result.getAddressDetail().city;
		String dir = result.getAddressDetail().district;
		Log.d("geotrace", " ------------------------ location-->"
				+ result.getAddress());
		// Municipality case, where the province equals the city: the last character of each name
		// is cut, so city "北京市" and district "海淀区" give "北京 海淀". Otherwise province and city are
		// shortened the same way. If neither condition holds, addr keeps its earlier value, which
		// may be null, and that value is still written.
		if (provice.equals(city) && !TextUtils.isEmpty(dir)) {
			addr = city.substring(0, city.length() - 1)
					+ " "
					+ dir.substring(0, dir.length() - 1);
		} else if (!provice.equals(city) && !TextUtils.isEmpty(city)
				&& !TextUtils.isEmpty(provice)) {
			addr = provice.substring(0, provice.length() - 1)
					+ " "
					+ city.substring(0, city.length() - 1);
		}
		// commit writes synchronously, so the address is on disk before the callback returns.
		SharedPreferences sp = _context.getSharedPreferences("SP",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("address", addr);
		editor.commit();
	}

	/**
	 * 获取活动类型
	 */
	private void loadActionType() {
		HttpRequest.actionTypeList(new ResponseXListener<ActionTypeStatus>() {

			@Override
			public void onSuccess(ActionTypeStatus a) {
				Log.e("xinplus", a.toString());

				// Same delete-then-insert replacement as loadEventCat, here for the action-type
				// table.
				DBManager dbManager = new DBManager(BaseApp.getAppContext());
				dbManager.deleteAllActionType();
				dbManager.addActionType(a.getDoings());
				dbManager.closeDB();
			}

			@Override
			public void onFail(ActionTypeStatus a) {
			}

			@Override
			public void onError(ActionTypeStatus a) {
			}
		});
	}

	/**
	 * Routing after the 4.5-second delay. If the welcome screen was seen, the user is logged in
	 * and the flush flag is false, it opens the first missing setup step: the event, then the tag,
	 * then the QQ/WeChat number. When all three are present it returns and leaves routing to
	 * finalSwitchActivity. If the welcome screen was seen but the user is not logged in, it opens
	 * ThirdpartyActivity. If the welcome screen was not seen, it opens WelcomeActivity. For a
	 * logged-in user with the flush flag set, nothing happens here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (isClicked || isSkipped) {
				return;
			}

			if (spd == null) {
				spd = getSharedPreferences("xinPlusWelcome", 0);
			}
			final boolean isWelcome = spd.getBoolean("isWelcomeSIXTEEN", false);
			Intent mainIntent = null;
			Intent thirdIntent = new Intent(LogoActivity.this, ThirdpartyActivity.class);
			Intent welcomeIntent = new Intent(LogoActivity.this,
					WelcomeActivity.class);

			// The game-number step counts as done when either a QQ or a WeChat id is stored.
			boolean gameNumber = false;
			if(!TextUtils.isEmpty(Preferences.getInstance().getUserQQ())){
				gameNumber = true;
			}
			if(!TextUtils.isEmpty(Preferences.getInstance().getUserWx())){
				gameNumber = true;
			}
			if (isWelcome && Preferences.getInstance().isLogin()) {
				if (!Preferences.getInstance().getUserFlush()) {
					if (TextUtils.isEmpty(Preferences.getInstance()
							.getUserEvent())) {
						mainIntent = new Intent(LogoActivity.this,
								GameChooseActivity.class);
					} else if (TextUtils.isEmpty(Preferences.getInstance().getUserTag())) {
						mainIntent = new Intent(LogoActivity.this,
								TagChooseActivity.class);
					}else if(!gameNumber){
						mainIntent = new Intent(LogoActivity.this,
								GameNumberActivity.class);
					}
					else
						return ;
					mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					LogoActivity.this.startActivity(mainIntent);
					LogoActivity.this.overridePendingTransition(
							R.anim.push_left_in, R.anim.push_left_out);
					LogoActivity.this.finish();
				}
			} else if (isWelcome
					&& !Preferences.getInstance().isLogin()) {
				LogoActivity.this.startActivity(thirdIntent);
				LogoActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				LogoActivity.this.finish();
			} else if (!isWelcome) {
				LogoActivity.this.startActivity(welcomeIntent);
				LogoActivity.this.overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
				LogoActivity.this.finish();
			}
		}
	};

	private SharedPreferences spd;
	/**
	 * Set when an ad target is launched, so onResume sends the user home on return; isSkipped is
	 * set by the skip text. Both flags stop the timed routing.
	 */
	private boolean isClicked = false; // 是否点击进入
	private boolean isSkipped = false; // 是否跳过

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Coming back from an ad target goes straight home instead of restarting the countdown.
		if (isClicked) {
			gotoHomeActivity();
		} else {
			// Half a second after resume, reads the cached splash ad from the database and decides
			// between the ad countdown and a plain three-second wait. The isFinishing check stops
			// this when routing has already ended the activity.
			this.mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					
					DBManager dbManager = new DBManager(BaseApp.getAppContext());
					final HomeBannerDetailData adSplashData = dbManager.getSplashAdData();
					if (spd == null) {
						spd = getSharedPreferences("xinPlusWelcome", 0);
					}
					final boolean isWelcome = spd.getBoolean("isWelcomeSIXTEEN", false);
					// The ad is shown only when a record exists and has a thumbnail URL; every
					// other case waits three seconds and then calls finalSwitchActivity.
					if (adSplashData != null) {
						if (!TextUtils.isEmpty(adSplashData.getThumb())) {
							// 显示新图
							mOldImg.setVisibility(View.GONE);
							mContentLayout.setVisibility(View.VISIBLE);
							// The image is cached on disk but not in memory, and is drawn with a
							// 1-pixel corner radius.
							DisplayImageOptions options = new DisplayImageOptions.Builder()
									.cacheInMemory(false).cacheOnDisk(true)
									.considerExifParams(true)
									.displayer(new RoundedBitmapDisplayer(1))
									.build();
							ImageLoader.getInstance().displayImage(adSplashData.getThumb(), LogoActivity.this.mContentImgView, options, new SimpleImageLoadingListener() {
										@Override
										public void onLoadingComplete(
												String imageUri, View view,
												Bitmap loadedImage) {
											if (loadedImage != null) {
												ImageView imageView = (ImageView) view;
												imageView.setImageBitmap(loadedImage);
											}
										}									
									});
							// 对于广告图设置点击事件 
							mContentImgView.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									int TYPE_ACTIVITY = HomeBannerDetailData.TYPE_ACTIVITY;
									int TYPE_WEB = HomeBannerDetailData.TYPE_WEB;
									int TYPE_GROUP = HomeBannerDetailData.TYPE_GROUP;
									if (Utils.isFastDoubleClick() ||
										isSkipped) {
										return ;
									}

									// For TYPE_ACTIVITY, the action is a simple class name in this
									// package, optionally followed by a query. For example,
									// "ShaiShaiTopicActivity?sid=12" launches that class, and
									// "sid=12" split on "=" stores 12 in its static sid. A query
									// on any other class name is dropped.
									int type = adSplashData.getType();
									String action = adSplashData.getAction(); 
									StringBuilder data = new StringBuilder();

									if(type == TYPE_ACTIVITY) {
										String activityName = "";
										String sid = "";

										if (action.indexOf("?")!= -1) {
											String[] array = action.split("\\?");
											activityName = array[0];
											if ("ShaiShaiTopicActivity".equals(activityName)) {
												sid = array[1];
											}
										} else {
											activityName = action;
										}

										data.append(_context.getPackageName()).append(".").append(activityName);
										try{
											// isClicked is set before the launch so onResume sends
											// the user home on return; it is cleared again if the
											// class is not found or the sid cannot be read, letting
											// the timer route normally.
											isClicked = true;
											Intent intent = new Intent(_context,Class.forName(data.toString()));
											if("ShaiShaiTopicActivity".equals(activityName)){
												intent.putExtra("titile", adSplashData.getTitle());
												ShaiShaiTopicActivity.sid = Integer.valueOf(sid.split("=")[1]);
											}
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											_context.startActivity(intent);
										} catch (Exception e) {
											e.printStackTrace();
											isClicked = false;
										}
									} else if (type == TYPE_WEB) {
										// For TYPE_WEB, the action is the URL passed to
										// WebActivity together with the ad title.
										isClicked = true;
										data.append(action);
										Intent intent = new Intent(_context,WebActivity.class);
										intent.putExtra("url", data.toString());
										intent.putExtra("title", adSplashData.getTitle());
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										_context.startActivity(intent);
									} else if (type == TYPE_GROUP) {
										// For TYPE_GROUP, the action is appended as the last
										// parameter of a QQ open-SDK URI. If no app can handle it,
										// startActivity throws and isClicked is cleared so the
										// countdown can still route.
										isClicked = true;
										Intent intent = new Intent();
										intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + action));
										try {
											_context.startActivity(intent); 
										}
										catch (Exception e) {
											isClicked = false;
										}
									}
								}
							});
							// Countdown worked through with SECONDS at 3: "3S跳过" is shown at once,
							// "2S跳过" after one second and "1S跳过" after two. At three seconds
							// SECONDS reaches 0 and finalSwitchActivity runs. The countdown keeps
							// ticking after a tap, and the flags stop it from navigating.
							changeTimerTxt(SECONDS);
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									SECONDS--;
									if (SECONDS <= 0) {
										finalSwitchActivity(isWelcome);
									}
									else {
										changeTimerTxt(SECONDS);
										mHandler.postDelayed(this, 1000);
									}
								}
							}, 1000);
						}
						else {
							mHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									finalSwitchActivity(isWelcome);
								}
							}, 3000);
						}
					}
					else {
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								finalSwitchActivity(isWelcome);
							}
						}, 3000);
					}
				}
			}, 500);
		}
	}
	
	/**
	 * Handles only a logged-in user who has seen the welcome screen: with the flush flag set it
	 * goes home, otherwise checkJumpSelect decides. Nothing happens if the user tapped the ad or
	 * skip, and every other case is left to mHandler.
	 */
	private void finalSwitchActivity(boolean isWelcome) {
		if (isWelcome && Preferences.getInstance().isLogin()
				&& Preferences.getInstance().getUserFlush()) {
			if (!isClicked && !isSkipped) {
				gotoHomeActivity();
			}
		} else if (isWelcome && Preferences.getInstance().isLogin()
				&& !Preferences.getInstance().getUserFlush()) {
			if (isClicked ||
				isSkipped) {
				
			}
			else {
				checkJumpSelect();
			}
		}
	}
	
	/**
	 * Opens HomeActivity only when the event, the tag and a QQ or WeChat id are all stored;
	 * otherwise it does nothing, and the pending mHandler message opens the missing setup screen.
	 */
	private void checkJumpSelect() {
		Intent mainIntent = null;
		boolean gameNumber = false;
		if(!TextUtils.isEmpty(Preferences.getInstance().getUserQQ())){
			gameNumber = true;
		}
		if(!TextUtils.isEmpty(Preferences.getInstance().getUserWx())){
			gameNumber = true;
		}
		if (!TextUtils.isEmpty(Preferences.getInstance().getUserEvent())
				&& !TextUtils.isEmpty(Preferences.getInstance().getUserTag())
				&& gameNumber) {
			mainIntent = new Intent(LogoActivity.this, HomeActivity.class);
		}

		if (mainIntent != null) {
			mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			LogoActivity.this.startActivity(mainIntent);
			LogoActivity.this.overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			LogoActivity.this.finish();
		}
	}
	
	/**
	 * Shared exit for the skip text, the return from an ad target and a flushed logged-in user; it
	 * also finishes the splash screen.
	 */
	private void gotoHomeActivity() {
		Intent mainIntent = new Intent(LogoActivity.this, HomeActivity.class);
		mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
		LogoActivity.this.startActivity(mainIntent);
		LogoActivity.this.overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
		LogoActivity.this.finish();
	}

	/**
	 * Seconds left on the ad countdown; the countdown runnable decrements it once per second.
	 */
	private int SECONDS = 3; 
	private void changeTimerTxt(int second) {
		// Zero or a negative count leaves the last text in place, because the countdown switches
		// activity at that point instead.
		if (second > 0) {
			String format = "S跳过";
			StringBuilder builder = new StringBuilder();
			builder.append(second).append(format);
			this.mTxtTimerView.setText(builder.toString());
		}
	}
}
