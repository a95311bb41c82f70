/*
 * Shows a user's profile page for the uid passed in the launching intent, and changes its
 * behaviour when that uid is the signed-in user. onCreate sizes the header from the screen width
 * and binds the views, then starts two requests. The profile request's listener fills the RP
 * badge, contact details, tags, games, shared pictures and friend-action bar, mostly through
 * updateInfo. getaAblemData loads the avatar album into a paged gallery with dot indicators. The
 * friend-action bar is four layouts in button_info; each update shows one by index and hides the
 * other three. Static fields hand the album list, the split greeting notes and the message button
 * to other screens, so they hold whatever the last instance to set them stored.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.bean.PicListStatus;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.utils.RPUtils;
import com.jallenor.app.view.CircleImageView;
import com.jallenor.app.view.CustomViewPager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint("ResourceAsColor")
public class PersonInfoActivity extends SherlockFragmentActivity implements
		OnClickListener {
	private CircleImageView iv_avatar;
	private User user;
	/**
	 * Profile owner's id from the "uid" extra, 0 when absent. It is compared with the signed-in id
	 * from Preferences throughout to switch between own-page and other-user behaviour.
	 */
	private int uid;
	private TextView mTxtLevel, mTxtTipRP;
	private TextView mTxtRP;
	private TextView mTxtOp;
	private TextView mTxtUseName, game_info, my_shaishai_tv;

	private RelativeLayout mLayoutRP, rl_bottom, ll_title_homepage,
			my_God_layout, rrl_avatar;
	private TextView mTxtQQ, mTxtWX, txt_editor, tv_jubao, tv_pingbi,
			tv_context_super, last_online, tv_no_shaishai;
	private Resources mRes;
	private RelativeLayout layout_rank_god, layout_my_shai;
	private Button btn_sayhello, btn_add_friend, btn_sayhello2,
			btn_wait_friend, btn_chat_friend, btn_sure_add;
	private Button mBtnAdd, btn_lgnore_friend, btn_return;

	private Button btn_chat;
	/**
	 * Current RP value and limit from the profile response. They are forwarded to the RP screen
	 * and replaced by its OK result.
	 */
	private int rpValue;
	private int rpLimit;
	private LinearLayout ll_chat, ll_nofriend, ll_wait, ll_ignore;
	private Button btn_ignore;

	String hinotes;
	/**
	 * Greeting notes from the profile response, split on double quotes. The field is static so
	 * getDaZhaoHuArray can hand them to another screen; it stays null until a response carries
	 * notes.
	 */
	public static String[] split;
	@SuppressWarnings("unused")
	private LayoutInflater mInflater;
	private Context mContext;
	public static PersonInfoActivity instance;

	private LinearLayout ll_aihaotishi;

	/**
	 * Game categories whose ids appear in the user's event string; updateInfo appends to this
	 * list.
	 */
	List<EventCat> myCat = new ArrayList<EventCat>();

	private TextView textV1, textV2, textV3;
	private LinearLayout mLayoutCustom, mLayoutCustomShai;
	private TextView adr_discanse_tv, adr_provice_tv, adr_city_tv;

	private static int PERSONINFO_ACTIVITY = 2;
	String qq, wx;
	private String userName;
	private String name;
	/**
	 * True only when the response has isFriend 1 and the profile is not the signed-in user's. It
	 * is forwarded as "ifFriendly" to the more-options screen.
	 */
	private boolean mIfFriendly = false;
	private CustomViewPager custome_pager_shaishai_view;
	/**
	 * Gender icons filled by the constructor: index 0 is used for sex 1 and index 1 for sex 2.
	 */
	private int[] image;
	private ImageView SexImage;
	private ImageView iv_close;
	private ViewPager touxiang_tuce_viewpager;
	private LinearLayout diantu_layout;
	/**
	 * Dot indicators, one per album page and in the same order as picView, so pager position i
	 * highlights images.get(i).
	 */
	private List<ImageView> images;
	private TextView tv_shaishai_Num, tv_touxiang_tishi;
	private LayoutInflater layoutInflater;
	private TextView btn_more, title_name;
	/**
	 * Request code that marks results from the RP screen in onActivityResult; the album manager is
	 * started with 0 instead.
	 */
	private final int REQUEST_CODE_RP = 101;
	/**
	 * Static so ifShowMessage can toggle it without an instance; it holds the button of whichever
	 * instance last ran InitTitleText.
	 */
	private static Button btn_message;
	private int isblack;
	/**
	 * Messaging flag: false when isblack is 1, true otherwise. It is null until updateInfo or
	 * ifShowMessage sets it, and is sent as the "flag" extra to the more-options screen.
	 */
	private static Boolean mFlag;
	private PopupWindow pop;
	private TextView tv_copy_tishi;

	/**
	 * Album pictures from the latest getTouXiangTuce response, static so getData can serve them.
	 * Each reload first resets it to an empty list.
	 */
	private static LinkedList<PicDetail> touxiangPicList;
	/**
	 * Friend-action layouts, filled in a fixed order by initButtons and shown one at a time by
	 * index.
	 */
	private List<View> button_info = new LinkedList<View>();
	private List<View> picView = new LinkedList<View>();
	DisplayImageOptions options;

	public PersonInfoActivity() {
		image = new int[] { R.drawable.zhuye_man, R.drawable.zhuye_woman };
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.float_user_info_view);
		instance = this;

		mRes = this.getResources();
		// Screen width in pixels drives the header height and two overlap margins. With 1080 px
		// the header is 604 px tall (604.8 truncated), the avatar block sits 486 px down and the
		// rank block 475 px down.
		int width = (int) ((float) getWindowScreenWidth());

		// InitTitleText must run before getaAblemData, because the album callback uses
		// tv_touxiang_tishi, which is bound there. initButtons must run before any response,
		// because updateInfo indexes button_info.
		InitTitleText();
		initButtons();

		iv_close = (ImageView) findViewById(R.id.iv_close);
		// Closing only hides the hint view; nothing is stored, so updateInfo can show it again.
		iv_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ll_aihaotishi.setVisibility(View.GONE);
			}
		});
		ll_aihaotishi = (LinearLayout) findViewById(R.id.ll_aihaotishi);
		diantu_layout = (LinearLayout) findViewById(R.id.diantu_layout);

		ll_title_homepage = (RelativeLayout) findViewById(R.id.ll_title_homepage);
		RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) ll_title_homepage
				.getLayoutParams();
		linearParams.height = (int) (width * 0.56);
		linearParams.width = width;
		ll_title_homepage.setLayoutParams(linearParams);

		rrl_avatar = (RelativeLayout) findViewById(R.id.rrl_avatar);
		RelativeLayout.LayoutParams toplp = (RelativeLayout.LayoutParams) rrl_avatar.getLayoutParams();
		toplp.topMargin = (int) (width * 0.45);
		rrl_avatar.setLayoutParams(toplp);

		my_God_layout = (RelativeLayout) findViewById(R.id.my_God_layout);
		RelativeLayout.LayoutParams topGod = (RelativeLayout.LayoutParams) my_God_layout.getLayoutParams();
		topGod.topMargin = (int) (width * 0.44);
		my_God_layout.setLayoutParams(topGod);

		adr_discanse_tv = (TextView) findViewById(R.id.adr_discanse_tv);
		adr_provice_tv = (TextView) findViewById(R.id.adr_provice_tv);
		adr_city_tv = (TextView) findViewById(R.id.adr_city_tv);
		last_online = (TextView) findViewById(R.id.last_online);
		tv_copy_tishi = (TextView) findViewById(R.id.tv_copy_tishi);
		tv_no_shaishai = (TextView) findViewById(R.id.tv_no_shaishai);
		custome_pager_shaishai_view = (CustomViewPager) findViewById(R.id.custome_pager_shaishai_view);
		this.mContext = this;

		layoutInflater = LayoutInflater.from(this);
		touxiang_tuce_viewpager = (ViewPager) findViewById(R.id.touxiang_tuce_viewpager);
		// A missing extra yields 0, and 0 then becomes the target of both requests.
		uid = getIntent().getIntExtra("uid", 0);

		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		userName = getIntent().getStringExtra("userName");

		textV1 = (TextView) findViewById(R.id.tg_tag1);
		textV2 = (TextView) findViewById(R.id.tg_tag2);
		textV3 = (TextView) findViewById(R.id.tg_tag3);

		tv_shaishai_Num = (TextView) findViewById(R.id.tv_shaishai_Num);
		iv_avatar = (CircleImageView) findViewById(R.id.iv_avatar);
		iv_avatar.setOnClickListener(this);

		mTxtUseName = (TextView) findViewById(R.id.nick_name);
		mTxtQQ = (TextView) findViewById(R.id.tv_qq);
		mTxtQQ.setOnClickListener(this);

		mTxtWX = (TextView) findViewById(R.id.tv_wx);
		mTxtWX.setOnClickListener(this);

		mBtnAdd = (Button) findViewById(R.id.btn_add_friend);
		btn_lgnore_friend = (Button) findViewById(R.id.btn_lgnore_friend);
		btn_chat_friend = (Button) findViewById(R.id.btn_chat_friend);
		mLayoutCustom = (LinearLayout) findViewById(R.id.custom_layout_view);
		mLayoutCustomShai = (LinearLayout) findViewById(R.id.custom_layout_aishai_shview);
		mLayoutCustomShai.setOnClickListener(this);
		SexImage = (ImageView) findViewById(R.id.sex);

		// 初始化参数
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.morentouxiang)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		// The profile listener removes this dialog on success, error and fail alike. The album
		// request below runs alongside it and never touches the dialog.
		DialogHelper.loadingDialog(this, "获取资料中，请稍后", true, null);
		HttpRequest.getInfo(PERSONINFO_ACTIVITY, uid,
				createLoginResponseListener());
		getaAblemData();

		// These RP views are bound after the requests start. The profile listener writes to mTxtRP
		// and mTxtLevel, so they must be bound before it runs.
		mLayoutRP = (RelativeLayout) findViewById(R.id.layout_rp_level);
		mTxtRP = (TextView) findViewById(R.id.txt_rp_value);
		mTxtOp = (TextView) findViewById(R.id.txt_op_value);
		mTxtTipRP = (TextView) findViewById(R.id.txt_tip_rp);
		mTxtLevel = (TextView) findViewById(R.id.txt_rp_level);
		// On one's own page the operation label is hidden and the tip uses the self wording.
		if (uid == Preferences.getInstance().getUserId()) {
			mTxtOp.setVisibility(View.GONE);
			mTxtTipRP.setText(R.string.str_rp_level_me);
		} else {
			mTxtOp.setVisibility(View.VISIBLE);
			mTxtTipRP.setText(R.string.str_rp_level);
		}
		mLayoutRP.setOnClickListener(this);
		layout_rank_god = (RelativeLayout) findViewById(R.id.layout_rank_god);
		layout_rank_god.setOnClickListener(this);

		tv_context_super = (TextView) findViewById(R.id.tv_context_super);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-reads the signed-in user's photo on every resume of their own page, so an avatar
		// changed on another screen shows on return. The positive-id check keeps a signed-out id
		// of 0 from matching a uid of 0.
		if (Preferences.getInstance().getUserId() > 0
				&& Preferences.getInstance().getUserId() == uid) {
			loadPhoto(Preferences.getInstance().getUserPhoto());
		}

	}

	private void initButtons() {
		btn_chat = (Button) findViewById(R.id.btn_chat);
		btn_chat.setOnClickListener(this);
		btn_sayhello = (Button) findViewById(R.id.btn_sayhello);
		btn_sayhello.setOnClickListener(this);
		btn_add_friend = (Button) findViewById(R.id.btn_add_friend);
		btn_add_friend.setOnClickListener(this);
		btn_sayhello2 = (Button) findViewById(R.id.btn_sayhello2);
		btn_sayhello2.setOnClickListener(this);
		btn_wait_friend = (Button) findViewById(R.id.btn_wait_friend);
		btn_wait_friend.setOnClickListener(this);
		btn_sure_add = (Button) findViewById(R.id.btn_sure_add);
		btn_sure_add.setOnClickListener(this);

		btn_ignore = (Button) findViewById(R.id.btn_ignore);
		btn_ignore.setOnClickListener(this);

		ll_chat = (LinearLayout) findViewById(R.id.ll_chat);
		ll_nofriend = (LinearLayout) findViewById(R.id.ll_nofriend);
		ll_wait = (LinearLayout) findViewById(R.id.ll_wait);
		ll_ignore = (LinearLayout) findViewById(R.id.ll_ignore);

		// Insertion order fixes the indexes used by every show-one loop: 0 chat, 1 not-friend, 2
		// waiting, 3 ignore.
		button_info.add(ll_chat);
		button_info.add(ll_nofriend);
		button_info.add(ll_wait);
		button_info.add(ll_ignore);
	}

	/**
	 * Reloads the avatar album. It clears the old pages, dots and adapter, requests the picture
	 * list, and on success builds one page and one dot per picture. It is called from onCreate and
	 * again whenever a started screen returns RESULT_CANCELED; fail and error responses leave the
	 * pager empty.
	 */
	private void getaAblemData() {

		touxiangPicList = new LinkedList<PicDetail>();
		touxiang_tuce_viewpager.removeAllViews();
		touxiang_tuce_viewpager.setAdapter(null);
		diantu_layout.removeAllViews();
		// The adapter below reads the picView field each time it is called, so replacing the field
		// makes it see the newest list.
		picView = new LinkedList<View>();
		images = new ArrayList<ImageView>();
		try {
			HttpRequest.getTouXiangTuce(uid,
					new ResponseXListener<PicListStatus>() {

						@Override
						public void onSuccess(PicListStatus t) {
							touxiangPicList = t.getPicList();
							// A non-empty list hides the upload hint; an empty list shows the hint
							// only on one's own page.
							if (touxiangPicList.size() > 0) {
								tv_touxiang_tishi.setVisibility(View.GONE);
								for (int i = 0; i < touxiangPicList.size(); i++) {
									// The index is captured per page, so each click opens the
									// viewer at that picture.
									final int index = i;
									View view = layoutInflater.inflate(
											R.layout.viewpager_personinfo_item,
											null);
									ImageView imgDian;
									View imgView = layoutInflater.inflate(
											R.layout.home_page_ditu, null);
									imgDian = (ImageView) imgView
											.findViewById(R.id.imageView1);
									LayoutParams params = new LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									// 10 px gap between indicator dots.
									params.rightMargin = 10;
									diantu_layout.addView(imgView, params);
									final ImageView imgPic = (ImageView) view
											.findViewById(R.id.img_view_pic);
									ImageLoader.getInstance().displayImage(
											touxiangPicList.get(i)
													.getFilePath(),
											imgPic,
											new SimpleImageLoadingListener() {
												@Override
												public void onLoadingComplete(
														String imageUri,
														View loadedView,
														Bitmap loadedImage) {
													imgPic.setImageBitmap(loadedImage);
												}
											});

									view.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											toShowBigTouXiangTuCe(index);
										}
									});
									picView.add(view);
									images.add(imgDian);
									// Page 0 is shown first, so its dot starts focused.
									if (i == 0) {
										imgDian.setBackgroundResource(R.drawable.img_indicator_focused);
									} else {
										imgDian.setBackgroundResource(R.drawable.img_indicator_unfocused);
									}
								}
								// Pages are prebuilt in picView; the adapter only attaches and
								// detaches them, so position maps directly to a list index.
								touxiang_tuce_viewpager
										.setAdapter(new PagerAdapter() {
											@Override
											public void destroyItem(
													View container,
													int position, Object object) {
												((ViewPager) container)
														.removeView(picView
																.get(position));
											}

											@Override
											public int getCount() {
												return picView.size();
											}

											@Override
											public Object instantiateItem(
													View container, int position) {
												((ViewPager) container)
														.addView(picView
																.get(position));
												return picView.get(position);
											}

											@Override
											public boolean isViewFromObject(
													View view, Object object) {
												// instantiateItem returns the page view itself as
												// its key, so an identity comparison is enough.
												return view == object;
											}
										});

								touxiang_tuce_viewpager
										.setOnPageChangeListener(new OnPageChangeListener() {
											@Override
											public void onPageScrollStateChanged(
													int state) {
											}

											@Override
											public void onPageScrolled(
													int position,
													float positionOffset,
													int positionOffsetPixels) {
											}

											@Override
											public void onPageSelected(
													int position) {
												// Recolours every dot on each page change: the
												// selected position gets the focused drawable and
												// all others the unfocused one.
												for (int i = 0; i < images
														.size(); i++) {
													if (position == i) {
														images.get(i)
																.setBackgroundResource(
																		R.drawable.img_indicator_focused);
													} else {
														images.get(i)
																.setBackgroundResource(
																		R.drawable.img_indicator_unfocused);
													}
												}
											}
										});
							} else {
								// With no pictures, only the owner gets the hint and a header tap
								// that opens the album manager with request code 0. Its
								// RESULT_CANCELED return reloads the album through
								// onActivityResult.
								if (uid == Preferences.getInstance()
										.getUserId()) {
									tv_touxiang_tishi.setVisibility(View.VISIBLE);
									ll_title_homepage
											.setOnClickListener(new OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(
															mContext,
															TouXiangAlblumActivity.class);
													startActivityForResult(
															intent, 0);
												}
											});
								}
							}
						}

						@Override
						public void onFail(PicListStatus t) {
						}

						@Override
						public void onError(PicListStatus t) {
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Binds the title bar and section headings and sets the other-user title; updateInfo switches
	 * the title and headings when the page is the signed-in user's.
	 */
	private void InitTitleText() {
		tv_touxiang_tishi = (TextView) findViewById(R.id.tv_touxiang_tishi);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.ta_homepage));
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_message = (Button) findViewById(R.id.btn_message);
		btn_more = (TextView) findViewById(R.id.btn_more);
		layout_my_shai = (RelativeLayout) findViewById(R.id.layout_my_shai);
		txt_editor = (TextView) findViewById(R.id.txt_editor);
		game_info = (TextView) findViewById(R.id.game_info);
		my_shaishai_tv = (TextView) findViewById(R.id.my_shaishai_tv);
		btn_return.setOnClickListener(this);
		btn_more.setOnClickListener(this);
		layout_my_shai.setOnClickListener(this);
		txt_editor.setOnClickListener(this);
	}

	/**
	 * A back press finishes the screen with a slide-right transition and reports the key as
	 * handled; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@SuppressLint({ "NewApi", "ResourceAsColor" })
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void onClick(View v) {

		// Routes every click registered in this activity by view id. Most branches start another
		// screen with the uid; the friend branches call the server and then switch the action bar.
		switch (v.getId()) {
		case R.id.btn_add_friend:
			TCAgent.onEvent(mContext, "friend_add_ck");
			// The add request's listener removes this dialog in all three outcomes.
			DialogHelper.loadingDialog(mContext, "正在添加中，请稍后", false, null);
			HttpRequest.addFriend(Preferences.getInstance().getUserId(), uid,
					0, new ResponseXListener<BaseObject>() {

						@Override
						public void onSuccess(BaseObject status) {
							DialogHelper.removeLoadingDialog();
							XinPlusToastHelper.showLongCompleteMessage(status
									.getErrorMsg());
							// On success the waiting layout (index 2) is shown with the server's
							// status text on its button.
							btn_wait_friend.setText(status.getFiendStatusStr());
							int flag = 2;
							for (int i = 0; i < button_info.size(); i++) {
								if (i == flag) {
									button_info.get(flag).setVisibility(
											View.VISIBLE);
								} else {
									button_info.get(i).setVisibility(View.GONE);
								}
							}
						}

						@Override
						public void onError(BaseObject t) {
							DialogHelper.removeLoadingDialog();
							XinPlusToastHelper.showShortError(t.errmsg);
						}

						@Override
						public void onFail(BaseObject t) {
							DialogHelper.removeLoadingDialog();
							XinPlusToastHelper.showShortError(t.errmsg);
						}
					});
			break;
		case R.id.btn_return:
			finish();
			break;
		case R.id.iv_avatar:
			Intent intent3 = new Intent(this, DisPlayHeadActivity.class);
			intent3.putExtra("uid", uid);
			startActivity(intent3);
			break;
		case R.id.layout_rp_level:
			Intent intentRP = new Intent(this, RPOperateActivity.class);
			intentRP.putExtra("uid", uid);
			intentRP.putExtra("uname", name);
			intentRP.putExtra("rp_value", rpValue);
			intentRP.putExtra("rp_limit", rpLimit);
			// The RP screen receives the current value and limit; its RESULT_OK return updates
			// both in onActivityResult.
			startActivityForResult(intentRP, REQUEST_CODE_RP);
			break;
		case R.id.btn_more:
			final Intent intent2 = new Intent(this, MoreChoice_Activity.class);
			intent2.putExtra("uid", uid);
			intent2.putExtra("name", name);
			intent2.putExtra("ifFriendly", mIfFriendly);
			intent2.putExtra("flag", mFlag);
			startActivity(intent2);
			break;
		case R.id.btn_ignore:

			// On success the bar returns to the not-friend layout (index 1) and the add button
			// text is reset. Errors and failures change nothing on screen.
			HttpRequest.DeleteOrlgnoreFriend(Preferences.getInstance()
					.getUserId(), uid, new ResponseXListener<BaseObject>() {

				@Override
				public void onSuccess(BaseObject t) {
					btn_add_friend.setText("加为好友");
					int flag = 1;
					for (int i = 0; i < button_info.size(); i++) {
						if (i == flag) {
							button_info.get(flag).setVisibility(View.VISIBLE);
						} else {
							button_info.get(i).setVisibility(View.GONE);
						}
					}

				}

				@Override
				public void onError(BaseObject t) {

				}

				@Override
				public void onFail(BaseObject t) {

				}
			});
			break;
		case R.id.tv_qq:
			// Copies only a real number: the placeholders meaning "visible after becoming friends"
			// and "not filled in" are skipped. trim removes the padding spaces updateInfo adds, so
			// " 未填写 " still matches.
			if (!mTxtQQ.getText().toString().trim().equals("成为好友后可见")
					&& !mTxtQQ.getText().toString().trim().equals("未填写")) {
				ClipboardManager copy = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				copy.setText(mTxtQQ.getText().toString().trim());

				Toast.makeText(getApplicationContext(), " 好友QQ号已经复制",
						Toast.LENGTH_LONG).show();

				TCAgent.onEvent(mContext, "friend_qq_copy");
				// Opens the app through an explicit component. If the app is absent, startActivity
				// throws ActivityNotFoundException, which is caught here to show the not-installed
				// toast.
				try {
					final Intent intent1 = new Intent();
					final ComponentName componentName = new ComponentName(
							"com.tencent.mobileqq",
							"com.tencent.mobileqq.activity.SplashActivity");
					intent1.addCategory(Intent.CATEGORY_LAUNCHER);
					intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					intent1.setComponent(componentName);
					startActivity(intent1);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} catch (Exception e) {
					Toast.makeText(mContext, "未安装QQ", Toast.LENGTH_LONG).show();
				}
			}
			// This check is separate, so for a friend with no number the copy branch is skipped
			// and only this toast appears.
			if (mTxtQQ.getText().toString().trim().equals("未填写")
					&& user.getIsFriend() == 1) {
				Toast.makeText(getApplicationContext(), "好友未填写QQ账号",
						Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.layout_rank_god:
			Intent intentSuper = new Intent(this, IdentifyOfGodPersonActivity.class);
			intentSuper.putExtra("uid", uid);
			startActivity(intentSuper);
			break;
		case R.id.btn_message:
			startActivity(new Intent(PersonInfoActivity.this,
					ChatActivity.class).putExtra("userId", uid + ""));
			break;
		case R.id.tv_wx:
			if (!mTxtWX.getText().toString().trim().equals("成为好友后可见")
					&& !mTxtWX.getText().toString().trim().equals("未填写")) {
				ClipboardManager copy2 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				copy2.setText(mTxtWX.getText().toString().trim());

				Toast.makeText(getApplicationContext(), " 好友微信号已经复制",
						Toast.LENGTH_LONG).show();

				TCAgent.onEvent(mContext, "friend_wx_copy");
				// Same copy-then-launch pattern as the QQ branch; a missing app lands in the
				// catch.
				try {
					final Intent intent1 = new Intent();
					ComponentName cmp = new ComponentName("com.tencent.mm",
							"com.tencent.mm.ui.LauncherUI");
					intent1.setAction(Intent.ACTION_MAIN);
					intent1.addCategory(Intent.CATEGORY_LAUNCHER);
					intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent1.setComponent(cmp);
					startActivity(intent1);
					overridePendingTransition(R.anim.push_left_in,
							R.anim.push_left_out);
				} catch (Exception e) {
					Toast.makeText(mContext, "未安装微信", Toast.LENGTH_LONG).show();
				}
			}
			if (mTxtWX.getText().toString().trim().equals("未填写")
					&& user.getIsFriend() == 1) {
				Toast.makeText(getApplicationContext(), "好友未填写微信账号",
						Toast.LENGTH_LONG).show();
			}
			break;
		// The section header and the picture strip open the same list, keyed by uid as a string.
		case R.id.layout_my_shai:
			final Intent intent1 = new Intent(this, ShaiListActivity.class);
			intent1.putExtra("albumid", uid + "");
			startActivity(intent1);
			break;
		case R.id.custom_layout_aishai_shview:
			final Intent intentlay = new Intent(this, ShaiListActivity.class);
			intentlay.putExtra("albumid", uid + "");
			startActivity(intentlay);
			break;

		case R.id.btn_chat:
			startActivity(new Intent(PersonInfoActivity.this,
					ChatActivity.class).putExtra("userId", uid + ""));
			break;
		case R.id.btn_sayhello:
			// With hasgame 1 the first greeting goes through the greeting-text screen; otherwise
			// the chat opens directly. Both say-hello buttons behave the same.
			if (user.getHasgame() == 1) {
				startActivity(new Intent(PersonInfoActivity.this,
						DaZhaoHuWenAnActivity.class)
						.putExtra("userId", uid + ""));
			} else {
				startActivity(new Intent(PersonInfoActivity.this,
						ChatActivity.class).putExtra("userId", uid + ""));
			}
			break;

		case R.id.btn_sayhello2:
			if (user.getHasgame() == 1) {
				startActivity(new Intent(PersonInfoActivity.this,
						DaZhaoHuWenAnActivity.class)
						.putExtra("userId", uid + ""));
			} else {
				startActivity(new Intent(PersonInfoActivity.this,
						ChatActivity.class).putExtra("userId", uid + ""));
			}
			break;

		case R.id.btn_wait_friend:
			// A request is already pending, so this only logs the analytics event and reminds the
			// user that the other side must accept.
			TCAgent.onEvent(mContext, "friend_add_ck");
			XinPlusToastHelper.showLongCompleteMessage("等待对方同意");
			break;
		case R.id.btn_sure_add:
			TCAgent.onEvent(mContext, "friend_add_ck");
			DialogHelper.loadingDialog(mContext, "正在添加中，请稍后", false, null);
			// This path uses createAddFriendResponseListener, which moves to the chat layout when
			// the response reports friend status 1.
			HttpRequest.addFriend(Preferences.getInstance().getUserId(), uid,
					0, createAddFriendResponseListener());
			break;

		case R.id.btn_login:
			login();
			break;
		case R.id.btn_quick:
			toRegister();
			break;
		case R.id.txt_editor:
			final Intent intentuser = new Intent(this, UserActivity.class);
			intentuser.putExtra("uid", uid);
			startActivity(intentuser);
			break;
		default:
			break;
		}
	}

	private void login() {

	}

	private void toRegister() {

	}

	/**
	 * Handles the profile response. It stores the greeting notes, derives friendship and the
	 * display name, refreshes RP, then hands the rest of the page to updateInfo. Both failure
	 * paths only dismiss the dialog and toast the server message.
	 */
	private ResponseXListener<User> createLoginResponseListener() {
		return new ResponseXListener<User>() {
			@Override
			public void onSuccess(User status) {
				hinotes = status.getHinotes();
				if (hinotes != null) {
					exchangeToList(hinotes);
				}

				DialogHelper.removeLoadingDialog();
				if (status.getIsFriend() == 1
						&& status.getUid() != Preferences.getInstance()
								.getUserId()) {
					mIfFriendly = true;
				}
				// The display name falls back to the user name when the name is empty; it is sent
				// as the "uname" and "name" extras.
				name = TextUtils.isEmpty(status.getName()) ? status
						.getUserName() : status.getName();

				rpValue = status.getRpValue();
				mTxtRP.setText(String.valueOf(rpValue));
				rpLimit = status.getRpLimit();
				// RPUtils maps the raw value to a level, and the level picks the badge style in
				// checkRPLevelImg.
				checkRPLevelImg(RPUtils.getRPLevelFromValue(rpValue));

				updateInfo(status);
			}

			@Override
			public void onError(User code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);
			}

			@Override
			public void onFail(User code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);
			}
		};
	}

	/**
	 * Fills the page from one profile response. It keeps user, qq and wx for later clicks and for
	 * updateBtnAddFriendStatus, so those paths depend on this having run.
	 */
	protected void updateInfo(User status) {
		mInflater = LayoutInflater.from(mContext);
		user = status;
		wx = status.getWx();
		qq = status.getQq();
		Log.i("PersonInfoActivity_last_online",
				"------PersonInfoActivity---last_online--------------->"
						+ status.getUpdatetime());

		// Province and city are set only together; if either is missing, both keep their layout
		// text.
		if (status.getProvince() != null && status.getCity() != null) {
			adr_provice_tv.setText(status.getProvince());
			adr_city_tv.setText(status.getCity());
		}

		// The distance is truncated to an int, then rounded to tenths of a km. 1540 gives 15.4,
		// which rounds to 15, so "1.5km" is shown; 1049 gives 1.0, so "< 1km" is shown. -1 means
		// unknown.
		int distance = (int) status.getDistance();
		if (distance == -1) {
			adr_discanse_tv.setText("未知");
		} else if (Math.round(distance / 100.0) / 10.0 > 1) {
			adr_discanse_tv.setText(Math.round(distance / 100.0) / 10.0 + "km");
		} else if (Math.round(distance / 100.0) / 10.0 <= 1) {
			adr_discanse_tv.setText("< 1km");
		}
		// An empty or "0" lastlogin hides the line. Any other value is parsed as a long and
		// formatted by Utils.getPersonInfoShortTime.
		if (status.getLastlogin() != null && !status.getLastlogin().equals("")
				&& !status.getLastlogin().equals("0")) {
			long lastLoginMillis = Long.parseLong(status.getLastlogin());
			String times = Utils.getPersonInfoShortTime(lastLoginMillis);
			last_online.setText("    " + times);
		} else {
			last_online.setVisibility(View.GONE);
		}
		mTxtUseName
				.setText(TextUtils.isEmpty(status.getName()) ? status
						.getUserName() : status.getName());
		// Only sex 1 and 2 have icons; any other value hides the icon.
		if (status.getSex() == 1 || status.getSex() == 2) {
			if (status.getSex() == 1) {
				SexImage.setImageResource(image[0]);
			} else if (status.getSex() == 2) {
				SexImage.setImageResource(image[1]);
			}
		} else {
			SexImage.setVisibility(View.GONE);
		}

		// The QQ and WX checks overwrite each other in order. The final text is the number for the
		// owner or a friend, the friends-only placeholder for others, and the not-filled
		// placeholder when the value is empty; the later WX checks always set the WX label last.
		if (!status.getQq().equals("") && status.getIsFriend() == 1) {
			mTxtQQ.setText(" " + status.getQq());
		}
		if (!status.getQq().equals("") && status.getIsFriend() != 1) {
			mTxtQQ.setText(" 成为好友后可见 ");
		}

		if (!status.getQq().equals("") && status.getUid() == Preferences.getInstance().getUserId()) {
			mTxtWX.setText(" " + status.getQq());
		}
		if (status.getQq().equals("")) {
			mTxtQQ.setText(" 未填写 ");
		}
		if (status.getUid() == Preferences.getInstance().getUserId()
				&& !status.getQq().equals("")) {
			mTxtQQ.setText(" " + status.getQq());
		}
		if (status.getUid() == Preferences.getInstance().getUserId()
				&& !status.getWx().equals("")) {
			mTxtWX.setText(" " + status.getWx());
		}

		if (!status.getWx().equals("") && status.getIsFriend() == 1) {
			mTxtWX.setText(" " + status.getWx());
		}
		if (!status.getWx().equals("") && status.getIsFriend() != 1) {
			mTxtWX.setText(" 成为好友后可见 ");
		}

		if (!status.getWx().equals("") && status.getUid() == Preferences.getInstance().getUserId()) {
			mTxtWX.setText(" " + status.getWx());
		}
		if (status.getWx().equals("")) {
			mTxtWX.setText(" 未填写 ");
		}

		if (status.getUid() == Preferences.getInstance().getUserId()) {
			loadPhoto(Preferences.getInstance().getUserPhoto());
		} else {
			ImageLoader.getInstance().displayImage(status.getAvatar(),
					iv_avatar);
		}

		// Matches each stored category against the event string: ",3,7," matches cids 3 and 7. An
		// id counts only when commas surround it.
		DBManager dbManager = new DBManager(this);
		List<EventCat> cats = dbManager.query();
		for (EventCat cat : cats) {
			if (status.getEvent().contains("," + cat.getCid() + ",")) {
				myCat.add(cat);
			}
		}

		for (int h = 0; h < myCat.size(); h++) {
			final View view = mInflater.inflate(R.layout.info_img_view, null);
			final ImageView imgView = (ImageView) view
					.findViewById(R.id.imgview_item);
			String pic = myCat.get(h).getcPic();
			ImageLoader.getInstance().displayImage(pic, imgView, options);
			mLayoutCustom.addView(view);
		}

		final LinkedList<PicDetail> picList = status.getPiclist();
		// The count label decides the empty state: "(0)" hides the strip and shows the no-pictures
		// text.
		tv_shaishai_Num.setText("(" + picList.size() + ")");
		if (tv_shaishai_Num.getText().toString().equals("(0)")) {
			custome_pager_shaishai_view.setVisibility(View.GONE);
			tv_no_shaishai.setVisibility(View.VISIBLE);
		}
		LinearLayout.LayoutParams recommendedTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		recommendedTitleParams.rightMargin = 4;
		for (int h = 0; h < picList.size(); h++) {
			final View view = mInflater.inflate(
					R.layout.activity_person_shaishai, null);
			final ImageView imgView = (ImageView) view
					.findViewById(R.id.imgview_item);
			imgView.setScaleType(ScaleType.CENTER_CROP);

			String link = picList.get(h).getFilePath();
			// Thumb 1 loads the thumbnail by appending ".thumb.jpg" to the file path.
			if (picList.get(h).getThumb() == 1) {
				link = link + ".thumb.jpg";
			}
			ImageLoader.getInstance().displayImage(link, imgView, options);

			mLayoutCustomShai.addView(view, recommendedTitleParams);
		}

		// Tags arrive as one string: "&" is removed and "#" separates the entries, so "a#b#c"
		// fills all three labels. At most three are shown, the loop stops at the first empty
		// entry, and later labels stay hidden unless reached.
		if (status.getTags() != null && !status.getTags().equals("")
				&& !status.getTags().equals("null")) {
			String[] tags = status.getTags().replaceAll("&", "").split("#");
			for (int j = 0, length = tags.length; j < length; j++) {
				if (TextUtils.isEmpty(tags[j]))
					break;
				if (j == 0) {
					textV1.setText(tags[j]);
					textV2.setVisibility(View.GONE);
					textV3.setVisibility(View.GONE);
				} else if (j == 1) {
					textV2.setVisibility(View.VISIBLE);
					textV3.setVisibility(View.GONE);
					textV2.setText(tags[j]);
				} else if (j == 2) {
					textV3.setVisibility(View.VISIBLE);
					textV3.setText(tags[j]);
				}
			}
		} else {
			textV1.setVisibility(View.GONE);
			textV2.setVisibility(View.GONE);
			textV3.setVisibility(View.GONE);
		}

		// Friend state picks one action layout. Friend gives chat (0); isFriend 0 with isFriendb
		// -1 gives waiting (2); isFriend -1 with isFriendb 0 gives index 3, with the confirm
		// button's status text; anything else gives not-friend (1).
		if (status.getIsFriend() == 1) {
			tv_copy_tishi.setVisibility(View.VISIBLE);
			int flag = 0;
			for (int i = 0; i < button_info.size(); i++) {
				if (i == flag) {
					button_info.get(flag).setVisibility(View.VISIBLE);
				} else {
					button_info.get(i).setVisibility(View.GONE);
				}

			}
		} else {
			tv_copy_tishi.setVisibility(View.GONE);
			if (status.getIsFriend() == 0 && status.getIsFriendb() == -1) // 如果a加了b，b不加a
			{
				btn_wait_friend.setText(status.getFiendStatusStr());
				int flag = 2;
				for (int i = 0; i < button_info.size(); i++) {
					if (i == flag) {
						button_info.get(flag).setVisibility(View.VISIBLE);
					} else {
						button_info.get(i).setVisibility(View.GONE);
					}
				}

			} else if (status.getIsFriend() == -1 && status.getIsFriendb() == 0) // 如果b加了a，a不加b
			{
				btn_sure_add.setText(status.getFiendStatusStr());
				int flag = 3;
				for (int i = 0; i < button_info.size(); i++) {
					if (i == flag) {
						button_info.get(flag).setVisibility(View.VISIBLE);
					} else {
						button_info.get(i).setVisibility(View.GONE);
					}
				}
			} else {
				btn_add_friend.setText(status.getFiendStatusStr());
				int flag = 1;
				for (int i = 0; i < button_info.size(); i++) {
					if (i == flag) {
						button_info.get(flag).setVisibility(View.VISIBLE);
					} else {
						button_info.get(i).setVisibility(View.GONE);
					}
				}
			}
		}
		isblack = status.getIsblack();
		// On one's own page this hides messaging, the copy hint, the more menu, the bottom bar and
		// the distance. It switches the headings to first-person wording and shows the edit link.
		if (status.getUid() == Preferences.getInstance().getUserId()) {
			title_name.setText(getResources().getString(R.string.my_homepage));
			btn_message.setVisibility(View.GONE);
			tv_copy_tishi.setVisibility(View.GONE);
			btn_more.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.GONE);
			adr_discanse_tv.setVisibility(View.GONE);
			game_info.setText("我的游戏");
			my_shaishai_tv.setText("我的晒晒");
			tv_no_shaishai.setText(getResources().getString(
					R.string.you_no_release_shai));
			txt_editor.setVisibility(View.VISIBLE);
		} else {
			txt_editor.setVisibility(View.GONE);
			// For other users, isblack 1 hides the message button and sets mFlag false;
			// ifShowMessage applies the same rule from outside.
			if (status.getIsblack() == 1) {
				btn_message.setVisibility(View.GONE);
				mFlag = false;
			} else {
				btn_message.setVisibility(View.VISIBLE);
				mFlag = true;
			}
		}

		// The hobby hint shows only for another user with hasgame 1 who is neither a friend nor in
		// the isFriend -1 / isFriendb 0 state. Every other case hides it.
		if (uid != Preferences.getInstance().getUserId()
				&& status.getHasgame() == 1
				&& ((status.getIsFriend() == -1 && status.getIsFriendb() == 0) || status
						.getIsFriend() == 1)) {
			ll_aihaotishi.setVisibility(View.GONE);
		} else if (uid != Preferences.getInstance().getUserId()
				&& status.getHasgame() == 1
				&& (status.getIsFriend() != -1 || status.getIsFriendb() != 0)
				&& status.getIsFriend() != 1) {
			ll_aihaotishi.setVisibility(View.VISIBLE);
		} else {
			ll_aihaotishi.setVisibility(View.GONE);
		}
	}

	/**
	 * All three outcomes pass the response to updateBtnAddFriendStatus, so an error or fail
	 * response carrying friend status 1 still switches to the chat layout.
	 */
	private ResponseXListener<BaseObject> createAddFriendResponseListener() {
		return new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject status) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showLongCompleteMessage(status.getErrorMsg());
				updateBtnAddFriendStatus(status);
			}

			@Override
			public void onError(BaseObject code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);
				updateBtnAddFriendStatus(code);
			}

			@Override
			public void onFail(BaseObject code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);
				updateBtnAddFriendStatus(code);
			}
		};
	}

	/**
	 * Friend status 1 shows the chat layout and reveals the contact numbers saved by updateInfo;
	 * any other status leaves the bar unchanged. qq and wx are null until updateInfo runs, so this
	 * depends on it.
	 */
	private void updateBtnAddFriendStatus(BaseObject code) {
		if (code.getFriendStatus() == 1) {
			int flag = 0;
			for (int i = 0; i < button_info.size(); i++) {
				if (i == flag) {
					button_info.get(flag).setVisibility(View.VISIBLE);
				} else {
					button_info.get(i).setVisibility(View.GONE);
				}
			}

			if (!qq.equals("")) {
				mTxtQQ.setText(" " + qq);
			} else {
				mTxtQQ.setText("未填写");
			}

			if (!wx.equals("")) {
				mTxtWX.setText(" " + wx);
			} else {
				mTxtWX.setText("未填写");
			}
		}
	}

	/**
	 * Lets another screen toggle messaging: flag 1 hides the button and sets mFlag false, and
	 * other values show it. An instance must have bound btn_message first.
	 */
	public static void ifShowMessage(int flag) {
		if (flag == 1) {
			btn_message.setVisibility(View.GONE);
			mFlag = false;
		} else {
			btn_message.setVisibility(View.VISIBLE);
			mFlag = true;
		}
	}

	/**
	 * Full display width in pixels, taken from the default display's metrics.
	 */
	public int getWindowScreenWidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		return width;
	}

	/**
	 * The owner goes to the album manager with request code 0. Other viewers open the full-size
	 * viewer at the tapped index, after its static FLAG is set to 1.
	 */
	public void toShowBigTouXiangTuCe(int index) {
		if (uid == Preferences.getInstance().getUserId()) {
			Intent intent = new Intent(mContext, TouXiangAlblumActivity.class);
			startActivityForResult(intent, 0);
		} else {
			ShowBigTouXiangTuCeActivity.FLAG = 1;
			Intent intent = new Intent(mContext,
					ShowBigTouXiangTuCeActivity.class);
			intent.putExtra("index", index);
			startActivity(intent);
		}
	}

	/**
	 * Hands the last loaded album list to other screens. It is empty while a reload is pending and
	 * null before any instance has loaded.
	 */
	public static LinkedList<PicDetail> getData() {
		return touxiangPicList;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result from the RP screen updates the RP display. Every other
		// RESULT_CANCELED, including a canceled RP screen, reloads the album.
		if (REQUEST_CODE_RP == requestCode && resultCode == RESULT_OK) {
			rpValue = data.getIntExtra("rp_value", 0);
			rpLimit = data.getIntExtra("rp_limit", 0);
			mTxtRP.setText(String.valueOf(rpValue));
			checkRPLevelImg(RPUtils.getRPLevelFromValue(rpValue));
		} else {
			switch (resultCode) {
			case RESULT_CANCELED:
				getaAblemData();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Splits on double quotes, so a"b"c becomes [a, b, c]. A null argument leaves the previous
	 * array in place.
	 */
	private void exchangeToList(String hinotes) {
		if (hinotes != null) {
			split = hinotes.split("\"");
		}
	}

	public static String[] getDaZhaoHuArray() {
		return split;
	}

	/**
	 * Sets the "RP.n" label, then styles the badge by level: 0 gray, 1 its own colours, 2 to 4 one
	 * shared style, 5 another. Any other level keeps the style set before.
	 */
	public void checkRPLevelImg(int level) {
		mTxtLevel.setText("RP." + level);
		switch (level) {
		case 0:
			mTxtRP.setBackgroundResource(R.drawable.rp_right_bg_0);
			mTxtRP.setTextColor(mRes.getColor(R.color.color_font_gray));
			mTxtLevel.setBackgroundResource(R.drawable.rp_left_bg_0);
			mTxtLevel.setTextColor(mRes.getColor(R.color.color_font_gray));
			break;
		case 1:
			mTxtRP.setBackgroundResource(R.drawable.rp_right_bg_1);
			mTxtRP.setTextColor(mRes.getColor(R.color.color_rp_level_1));
			mTxtLevel.setBackgroundResource(R.drawable.rp_left_bg_1);
			mTxtLevel.setTextColor(mRes.getColor(R.color.white));
			break;
		case 2:
		case 3:
		case 4:
			mTxtRP.setBackgroundResource(R.drawable.rp_right_bg_2);
			mTxtRP.setTextColor(mRes.getColor(R.color.color_rp_level_2));
			mTxtLevel.setBackgroundResource(R.drawable.rp_left_bg_2);
			mTxtLevel.setTextColor(mRes.getColor(R.color.white));
			break;
		case 5:
			mTxtRP.setBackgroundResource(R.drawable.rp_right_bg_3);
			mTxtRP.setTextColor(mRes.getColor(R.color.color_rp_level_3));
			mTxtLevel.setBackgroundResource(R.drawable.rp_left_bg_3);
			mTxtLevel.setTextColor(mRes.getColor(R.color.white));
			break;
		}
	}

	private void loadPhoto(String url) {
		// Empty URLs are ignored. A fetched bitmap is passed to ImageUtil.round with half its
		// width; null or zero-height bitmaps leave the current avatar.
		if (!TextUtils.isEmpty(url)) {
			Log.d("xinplus", " loadPhoto url-> " + url);
			ImageFetcher.fetch(url, new ImageFetcher.ImageloadCallback() {

				@Override
				public void onSuccess(Bitmap bitmap) {
					if (bitmap != null && bitmap.getHeight() > 0) {
						iv_avatar.setImageBitmap(ImageUtil.round(bitmap,
								bitmap.getWidth(), bitmap.getHeight(),
								bitmap.getWidth() / 2, true));
					}
				}
			});
		}
	}

}
