/*
 * Shows the signed-in user's own profile page: each resume reads the user id, avatar, sex, names
 * and tags from Preferences and switches between the logged-in and logged-out layouts. It also
 * requests the user's album from the server and lays the pictures into four fixed thumbnail slots.
 * Each picture slot opens a large view on click and a delete screen on long click, and a trailing
 * plus slot opens the uploader. Clicks on the page's rows are routed by view id to other
 * activities. Static fields share state with other screens: the last created instance, the album
 * list exposed by getData, and the picture count passed to the uploader. When an activity started
 * for a result returns RESULT_OK, the album is requested again.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.PicDetail;
import com.jallenor.app.bean.PicListStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.thread.pool.QQTokenKeeper;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.utils.WindowUtil;
import com.jallenor.app.view.CircleImageView;
import com.jallenor.app.view.CustomViewPager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Handles clicks for every row registered in onCreateView itself, through one switch on the view
 * id.
 */
public class MyFragment extends SherlockFragment implements View.OnClickListener {

	/**
	 * Set in onCreateView and returned by getMyFragment; being static, it always refers to the
	 * most recently created instance.
	 */
	public static MyFragment myFragment;

	private CircleImageView driverInfoView;
	private LinearLayout mUnLoginLayout;
	private RelativeLayout mLoginLayout;
	private RelativeLayout layout_friends, mLayoutGame, mLayoutShai,
			mLayoutAction;
	private RelativeLayout playfriend_layout;
	/**
	 * Static so that makeRequestGone can hide the friend-request marker without an instance; each
	 * onCreateView replaces it with the view from the newest layout.
	 */
	private static TextView   img_friend_request;
	private TextView mTxtNickName, mTxtId;
	private ImageView sexImage;
	/**
	 * The three tag strings are filled by loadEventCat and passed as extras to TagChooseActivity;
	 * they stay null until loadEventCat has run for a logged-in user.
	 */
	String tag1String;
	String tag2String;
	String tag3String;
	private LinearLayout layout_playuser_touxiang;
	private LayoutInflater     mInflater;
	private RelativeLayout     mLayoutTag;
	private LinearLayout       mLayoutCustom;
	private RelativeLayout rl_touxiang_tishi;
	private ImageView mImageNotice;
	private TextView shai_number, iv_shaitv;
	/**
	 * Static and assigned from getActivity() in onCreateView, so every listener and adapter in
	 * this class uses the activity of the newest instance.
	 */
	private static Context mContext;
	/**
	 * Shared by every image load here: the default avatar while loading and on failure, ic_empty
	 * for an empty URI, memory and disk caching, and RGB_565 decoding (two bytes per pixel, no
	 * alpha).
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.morentouxiang)
			.showImageForEmptyUri(R.drawable.ic_empty)
			.showImageOnFail(R.drawable.morentouxiang).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private LinearLayout mLayoutCustomShai;

	private Resources                   mRes;
	/**
	 * A 36dp square with a 10-pixel left margin, built in onCreateView and used when initPlayUser
	 * adds the feed avatar.
	 */
	private LinearLayout.LayoutParams   mParams;
	/**
	 * Always true in this class; it is only forwarded to the uploader as an intent extra.
	 */
	private static boolean       MYFRAGMENT_FLAG=true;
	/**
	 * Size of the album list from the last successful fetch; it is forwarded to the uploader and
	 * picks the slot layout.
	 */
	public static int TUCE_PIC_NUM=0;
	/**
	 * Replaced by each successful fetch; the index handed to the viewer and delete screens is a
	 * position in this list as it was laid out.
	 */
	private static LinkedList<PicDetail> touxiangPicList = new LinkedList<PicDetail>();
	private ImageView touxiang_iv1,touxiang_iv2,touxiang_iv3,touxiang_iv4;
	private Button btn_set;
	private LinearLayout touxiang_ll;
	private TextView tv_tishi_two;
	private RelativeLayout nearby_layout;
	private TextView  my_touxiang_tv;
	private TextView textV1 ;
	private TextView textV2 ;
	private TextView textV3 ;
	CustomViewPager mCustomViewPagerGame;
	int uid;
	/**
	 * Rounds and fades in the feed avatar in initPlayUser.
	 */
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Both lists start empty with zero capacity, so the two adapters report no rows until the
	 * lists are filled.
	 */
	List<EventCat> mListCat = new ArrayList<EventCat>(0);
	List<PicDetail> mListPic = new ArrayList<PicDetail>(0);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Must come first, because mRes, mInflater and the pixel size in mParams all come from
		// this context.
		mContext = getActivity();
		myFragment = this;
		mRes = mContext.getResources();
		mInflater = LayoutInflater.from(mContext);
		View v = inflater.inflate(R.layout.fragment_my, container, false);
		img_friend_request = (TextView) v
				.findViewById(R.id.img_friend_request);

		layout_friends = (RelativeLayout) v.findViewById(R.id.layout_friends);
		layout_friends.setOnClickListener(this);
		btn_set = (Button) v.findViewById(R.id.btn_shezhi);
		btn_set.setOnClickListener(this);

		touxiang_ll=(LinearLayout)v.findViewById(R.id.touxiang_ll);
		touxiang_iv1 = (ImageView)v.findViewById(R.id.touxiang_iv1);
		tv_tishi_two=(TextView)v.findViewById(R.id.tv_tishi_two);
		tv_tishi_two.setText(tishi);

		playfriend_layout = (RelativeLayout) v
				.findViewById(R.id.playfriend_layout);
		playfriend_layout.setOnClickListener(this);
		layout_playuser_touxiang=(LinearLayout)v.findViewById(R.id.layout_playuser_touxiang);

		nearby_layout = (RelativeLayout) v.findViewById(R.id.nearby_layout);
		nearby_layout.setOnClickListener(this);

		touxiang_iv2 = (ImageView)v.findViewById(R.id.touxiang_iv2);
		touxiang_iv3 = (ImageView)v.findViewById(R.id.touxiang_iv3);
		touxiang_iv4 = (ImageView)v.findViewById(R.id.touxiang_iv4);
		// Cleared first so a recreated view does not keep stale ImageViews; the order of the four
		// adds fixes slot indexes 0 to 3, which initTucePics relies on.
		touxiangShuZu.clear();
		touxiangShuZu.add(touxiang_iv1);
		touxiangShuZu.add(touxiang_iv2);
		touxiangShuZu.add(touxiang_iv3);
		touxiangShuZu.add(touxiang_iv4);
		mUnLoginLayout = (LinearLayout) v.findViewById(R.id.ll_unlogin);
		sexImage = (ImageView) v.findViewById(R.id.sex);
		mLoginLayout = (RelativeLayout) v.findViewById(R.id.rl_login);
		my_touxiang_tv = (TextView) v.findViewById(R.id.my_touxiang_tv);
		my_touxiang_tv.setOnClickListener(this);
		mTxtNickName = (TextView) v.findViewById(R.id.nick_name);
		mTxtId = (TextView) v.findViewById(R.id.tv_user_id);
		rl_touxiang_tishi=(RelativeLayout)v.findViewById(R.id.rl_touxiang_tishi);
		mLayoutGame = (RelativeLayout) v.findViewById(R.id.layoutGame);
		mLayoutShai = (RelativeLayout) v.findViewById(R.id.layoutShai);
		mLayoutAction = (RelativeLayout) v.findViewById(R.id.layout_action);
		mLayoutAction.setOnClickListener(this);
		mLayoutTag = (RelativeLayout) v.findViewById(R.id.layoutTag);
		driverInfoView = (CircleImageView) v.findViewById(R.id.iv_avatar);
		driverInfoView.setOnClickListener(this);
		mImageNotice = (ImageView) v.findViewById(R.id.img_notice);
		textV1 = (TextView) v.findViewById(R.id.tg_tag1);
		textV2= (TextView) v.findViewById(R.id.tg_tag2);
		textV3=(TextView) v.findViewById(R.id.tg_tag3);
		shai_number = (TextView) v.findViewById(R.id.shai_number);
		iv_shaitv = (TextView) v.findViewById(R.id.iv_addtp);
		mUnLoginLayout.setOnClickListener(this);
		mLoginLayout.setOnClickListener(this);
		mLayoutGame.setOnClickListener(this);
		mLayoutTag.setOnClickListener(this);
		mLayoutShai.setOnClickListener(this);
		// dip2px converts 36dp to pixels for the current screen, whereas the left margin of 10 is
		// applied as raw pixels.
		mParams=new LinearLayout.LayoutParams(WindowUtil.dip2px(mContext, 36),
				WindowUtil.dip2px(mContext, 36));
		mParams.leftMargin=10;
		return v;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Returning true consumes any touch that reaches the root and is not taken by a child, so
		// it does not pass through to views beneath this fragment; child views still get their
		// clicks first.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true; // View on touch event is intercepted
			}
		});
	}


	@Override
	public void onResume() {
		super.onResume();
		// A positive id means a user is logged in; uid is also kept for the extras that onClick
		// sends.
		uid = Preferences.getInstance().getUserId();
		if (uid > 0) {
			mUnLoginLayout.setVisibility(View.GONE);
			mLoginLayout.setVisibility(View.VISIBLE);

			mLayoutGame.setVisibility(View.VISIBLE);
			mLayoutShai.setVisibility(View.VISIBLE);

			loadPhoto(Preferences.getInstance().getUserPhoto());
			// Sex code 0 clears the icon, 1 uses image[0] and 2 uses image[1]; any other value
			// leaves the previous icon in place.
			int status = Preferences.getInstance().getUserSex();
			if (status == 0) {
				sexImage.setImageBitmap(null);
			} else if (status == 1) {
				sexImage.setImageResource(image[0]);
			} else if (status == 2) {
				sexImage.setImageResource(image[1]);
			}
			// Runs only when logged in, so the tag strings keep their earlier values otherwise.
			loadEventCat(); //加载标签
		} else {
			mUnLoginLayout.setVisibility(View.VISIBLE);
			mLoginLayout.setVisibility(View.GONE);

			mLayoutGame.setVisibility(View.GONE);
			mLayoutShai.setVisibility(View.GONE);

			driverInfoView.setImageResource(R.drawable.morentouxiang);
		}

		updateFriendsRequest();

		// The QQ openid with a "qd+" prefix is compared with the stored user name: for openid ABC
		// the string is "qd+ABC", and a stored name of "qd+ABC" is contained in it, so the label
		// reads as a QQ login instead of the account name.
		String tt = "qd+" + QQTokenKeeper.readAccessToken(mContext).getOpenid();
		String userd = Preferences.getInstance().getUserName();
		if (tt.contains(Preferences.getInstance().getUserName())) {
			mTxtId.setText("通过QQ登录");
		} else {
			mTxtId.setText("账号：" + userd);
		}
		if (!TextUtils.isEmpty(Preferences.getInstance().getUserNickName())) {
			mTxtNickName.setText(""
					+ Preferences.getInstance().getUserNickName());
		} else {
			mTxtNickName.setText("昵称未设置");
		}
		Log.d("xinplus", " status.getUserName() "
				+ Preferences.getInstance().getUserName()
				+ " status.getUserNickName() "
				+ Preferences.getInstance().getUserNickName());

		// Both run whether or not a user is logged in.
		updatePhoto();
		initPlayUser();
	}

	/**
	 * Indexed by sex code minus one, as onResume shows.
	 */
	private int[] image = {R.drawable.zhuye_man, R.drawable.zhuye_woman  };
	/**
	 * Requests the album asynchronously. On success it records the count, swaps in the new list
	 * and lays out the slots. On error or failure it shows the server message as a long toast. A
	 * FileNotFoundException from the request call is only printed.
	 */
	private void updatePhoto() {
		try {
			HttpRequest.getTouXiangTuce(Preferences.getInstance().getUserId(),new ResponseXListener<PicListStatus>() {
				@Override
				public void onSuccess(PicListStatus t) {
					TUCE_PIC_NUM=t.getPicList().size();
					// The old list object is emptied before the field is replaced, so any caller
					// still holding it from getData sees it empty.
					if (touxiangPicList!=null) {
						touxiangPicList.clear();
					}

					touxiangPicList = t.getPicList();
					initTucePics(TUCE_PIC_NUM);
				}
				@Override
				public void onError(PicListStatus t) {
					Toast.makeText(mContext, t.getErrorMsg(),
							Toast.LENGTH_LONG).show();
				}
				@Override
				public void onFail(PicListStatus t) {
					Toast.makeText(mContext, t.getErrorMsg(),
							Toast.LENGTH_LONG).show();
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	// 添加头像tuce

	private List<ImageView> touxiangShuZu = new ArrayList<ImageView>();
	private String tishi = "<点击添加按钮，长按照片可修改";

	/**
	 * The parameter shadows the static field. For a count n from 0 to 3, slots 0 to n-1 show
	 * pictures, slot n shows the plus icon and slots after n are hidden. The hint shows only when
	 * n is 0. With 4, all slots show pictures and there is no plus slot. Any other count matches
	 * no case and leaves the slots as they were. For example, n=2 gives pictures in slots 0 and 1,
	 * the plus icon in slot 2, and slot 3 gone.
	 */
	private void initTucePics(int TUCE_PIC_NUM) {

		switch (TUCE_PIC_NUM){
			case 0:
				for (int i = 0; i < touxiangShuZu.size(); i++) {
					if (i==0) {
						touxiangShuZu.get(i).setVisibility(View.VISIBLE);
						touxiangShuZu.get(i).setImageResource(R.drawable.jiahao);
						// Turning off long click matters because an earlier layout may have left a
						// delete listener on this slot.
						touxiangShuZu.get(i).setLongClickable(false);
						touxiangShuZu.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								toSelectMultiPicActivity();
							}
						});
						rl_touxiang_tishi.setVisibility(View.VISIBLE);
					}else {
						touxiangShuZu.get(i).setVisibility(View.GONE);
					}

				}
				break;
			case 1:
				for (int i = 0; i < touxiangShuZu.size(); i++) {
					if (i<=1) {
						rl_touxiang_tishi.setVisibility(View.GONE);
						if (i==0) {
							// A final copy of the loop index, captured by the listeners so each
							// slot opens its own picture.
							final int j=i;
							touxiangShuZu.get(i).setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(touxiangPicList.get(i).getPic(), touxiangShuZu.get(i), options);
							touxiangShuZu.get(i).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									toShowBigTouXiangTuCe(j);
								}
							});
							// Re-enables long click, which an earlier plus-slot layout may have
							// turned off.
							touxiangShuZu.get(i).setLongClickable(true);
							touxiangShuZu.get(i).setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View arg0) {
									toTouXiangTuCeDeleteActivity(j);
									return true;
								}
							});
						}else {
							touxiangShuZu.get(i).setVisibility(View.VISIBLE);
							touxiangShuZu.get(i).setImageResource(R.drawable.jiahao);
							// Stops a delete listener left from an earlier picture layout from
							// firing on the plus slot.
							touxiangShuZu.get(i).setLongClickable(false);
							touxiangShuZu.get(i).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									toSelectMultiPicActivity();
								}
							});
						}
					}else {
						touxiangShuZu.get(i).setVisibility(View.GONE);
					}

				}
				break;
			case 2:
				for (int i = 0; i < touxiangShuZu.size(); i++) {
					if (i<=2) {
						rl_touxiang_tishi.setVisibility(View.GONE);
						if (i<=1) {
							final int j=i;
							touxiangShuZu.get(i).setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(touxiangPicList.get(i).getPic(), touxiangShuZu.get(i), options);
							touxiangShuZu.get(i).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									toShowBigTouXiangTuCe(j);
								}
							});
							touxiangShuZu.get(i).setLongClickable(true);
							touxiangShuZu.get(i).setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View arg0) {
									toTouXiangTuCeDeleteActivity(j);
									return true;
								}
							});
						}else {
							touxiangShuZu.get(i).setVisibility(View.VISIBLE);
							touxiangShuZu.get(i).setImageResource(R.drawable.jiahao);
							touxiangShuZu.get(i).setLongClickable(false);
							touxiangShuZu.get(i).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									toSelectMultiPicActivity();
								}
							});
						}
					}else {
						touxiangShuZu.get(i).setVisibility(View.GONE);
					}

				}
				break;
			case 3:

				for (int i = 0; i < touxiangShuZu.size(); i++) {
					if (i<=3) {
						rl_touxiang_tishi.setVisibility(View.GONE);
						if (i<=2) {
							final int j=i;
							touxiangShuZu.get(i).setVisibility(View.VISIBLE);
							ImageLoader.getInstance().displayImage(touxiangPicList.get(i).getPic(), touxiangShuZu.get(i), options);
							touxiangShuZu.get(i).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									toShowBigTouXiangTuCe(j);
								}
							});
							touxiangShuZu.get(i).setLongClickable(true);
							touxiangShuZu.get(i).setOnLongClickListener(new View.OnLongClickListener() {
								@Override
								public boolean onLongClick(View arg0) {
									toTouXiangTuCeDeleteActivity(j);
									return true;
								}
							});
						}else {
							touxiangShuZu.get(i).setVisibility(View.VISIBLE);
							touxiangShuZu.get(i).setImageResource(R.drawable.jiahao);
							touxiangShuZu.get(i).setLongClickable(false);
							touxiangShuZu.get(i).setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									toSelectMultiPicActivity();
								}
							});
						}
					}else {
						touxiangShuZu.get(i).setVisibility(View.GONE);
					}

				}
				break;
			case 4:
				for (int i = 0; i < touxiangShuZu.size(); i++) {
					{
						rl_touxiang_tishi.setVisibility(View.GONE);
						final int j=i;
						touxiangShuZu.get(i).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage(touxiangPicList.get(i).getPic(), touxiangShuZu.get(i), options);
						touxiangShuZu.get(i).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								toShowBigTouXiangTuCe(j);
							}
						});
						// No explicit setLongClickable here; setting a long-click listener on an
						// Android view makes it long-clickable on its own.
						touxiangShuZu.get(i).setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(View arg0) {
								toTouXiangTuCeDeleteActivity(j);
								return true;
							}
						});
					}
				}
				break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (Preferences.getInstance().isLogin()) {
			getRequestTimer();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.iv_avatar:
			// A logged-in user goes to their profile; anyone else goes to login with the slide-in
			// animation.
			if (Preferences.getInstance().isLogin()) {// 判断用户是否登录
				toUserInfo();
			} else {
				intent = new Intent(mContext, LoginActivity.class);
				startActivity(intent);
				getActivity().overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);

			}
			break;
		case R.id.playfriend_layout:
			TCAgent.onEvent(mContext, "FriendFeed_explore");
			// Clears the feed avatar and resets the feed count to 0, so when initPlayUser runs on
			// the next resume it adds nothing.
			layout_playuser_touxiang.removeAllViews();
			Preferences.getInstance().setKEY_FEED(0);
			Intent playFriend=new Intent(mContext,PlayFriendsActivity.class);
			startActivity(playFriend);
			break;
		case R.id.nearby_layout:
			TCAgent.onEvent(getActivity(), "explore_near_ck");
			Intent intent1 = new Intent(mContext, NearGamerWebActivity.class);
			startActivity(intent1);
			break;
		case R.id.my_touxiang_tv:
			toSelectMultiPicActivity();
			break;
		case R.id.custom_layout_aishai_shview:// 秀展

			Intent intentlay = new Intent(mContext, ShaiListActivity.class);
			intentlay.putExtra("albumid", uid + "");
			startActivity(intentlay);
			break;
		case R.id.ll_unlogin: // 未登录
			toLogin();
			break;
		case R.id.rl_login: // 已登录
			toUserInfo();
			break;
		case R.id.layout_friends: // 好友
			// Hides the friend-request marker at once, before the friend list opens.
			img_friend_request.setVisibility(View.GONE);
			toFriendList();
			break;
		case R.id.layoutShai: // 晒图我
			Intent intent2 = new Intent(mContext, ShaiListActivity.class);
			intent2.putExtra("albumid", uid + "");
			startActivity(intent2);
			break;
		case R.id.layout_action: // 我的动态
			Intent actionIntent = new Intent(mContext, MyActionActivity.class);
			// The user id is sent as an int here but as a string ("uid" concatenated with "") to
			// ShaiListActivity.
			actionIntent.putExtra("uid", uid);
			startActivity(actionIntent);
			break;
		case R.id.layoutGame: // 游戏设置
			Intent intentg = new Intent(mContext, GameChooseActivity.class);
			intentg.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentg.putExtra("updategame", true);
			startActivity(intentg);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.layoutTag: // 标签
			Intent intentt = new Intent(mContext, TagChooseActivity.class);
			intentt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intentt.putExtra("updategame", true);
			// The tag extras may be null if loadEventCat has not run for a logged-in user.
			intentt.putExtra("tagString1", tag1String);
			intentt.putExtra("tagString2", tag2String);
			intentt.putExtra("tagString3", tag3String);
			startActivity(intentt);
			getActivity().overridePendingTransition(R.anim.push_left_in,
					R.anim.push_left_out);
			break;
		case R.id.btn_shezhi: // 系统设置
			toSetting();
			break;
		default:
			break;
		}

	}

	/**
	 *跳转到图册上传页面
	 */
	private void toSelectMultiPicActivity() {
		// Passes the flag and the current picture count to the uploader.
		Intent intent = new Intent(mContext, SelectMultiPicActivity.class);
		intent.putExtra("MYFRAGMENT_FLAG", MYFRAGMENT_FLAG);
		intent.putExtra("TUCE_PIC_NUM", TUCE_PIC_NUM);
		startActivity(intent);
	}

	private void toFriendList() {
		Intent intent;
		intent = new Intent(mContext, FriendsListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	private void toLogin() {
		Intent intent = new Intent(mContext, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	private void toUserInfo() {
		Intent intent;
		intent = new Intent(mContext, PersonInfoActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("uid", uid);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	private void toSetting() {
		Intent intent = new Intent(mContext, SettingsActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	private void toAddFriendList() {
		Intent intent = new Intent(mContext, NoticeListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		getActivity().overridePendingTransition(R.anim.push_left_in,
				R.anim.push_left_out);
	}

	private void getRequestTimer() {
	}

	private void updateFriendsRequest() {
		Preferences.getInstance().getRequestFriend();
		Preferences.getInstance().getIsChecked();
	}

	/**
	 * Does nothing for a null or empty URL, which leaves the current avatar in place. On success
	 * it draws the bitmap rounded with a radius of half its width, and it skips a null bitmap or
	 * one with zero height.
	 */
	private void loadPhoto(String url) {
		
		if(!TextUtils.isEmpty(url)){
			
			Log.d("xinplus", " loadPhoto url-> " + url);
			
			ImageFetcher.fetch(url, new ImageFetcher.ImageloadCallback(){

				@Override
				public void onSuccess(Bitmap bitmap) {
					
					if (bitmap != null && bitmap.getHeight() > 0) {
						driverInfoView.setImageBitmap(ImageUtil.round(bitmap,
								bitmap.getWidth(), bitmap.getHeight(),
								bitmap.getWidth() / 2, true));
					}
					
				}
				
			});
			
		}
		
	}

	/**
	 * 通告
	 */
	public void updateNotice() {
		// Guarded because this public method can be called before onCreateView has found the
		// notice view; any positive count shows the dot.
		if (mImageNotice != null) {
			int noticeNums = Preferences.getInstance().getNotice();
			if (noticeNums > 0) {
				mImageNotice.setVisibility(View.VISIBLE);
			} else {
				mImageNotice.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Removes every '&' from the stored tag string and splits it on '#'. For example, "a#b#c"
	 * gives three tags, one for each field. For two tags, the second goes to tag2 when it is a
	 * substring of the fixed phrase string and to tag3 otherwise, so "x#y" gives tag1 "x", tag2 ""
	 * and tag3 "y". The loop stops at the first empty element, so "#a" or an empty string assigns
	 * nothing. Four or more tags also assign nothing. The assignments depend only on the array
	 * length, so every pass of the loop repeats the same result.
	 */
	private void loadEventCat() {
		Log.d("hbbsoft", " Preferences.getInstance().getUserTag(): "+Preferences.getInstance().getUserTag());

		String tagStr = Preferences.getInstance().getUserTag().replaceAll("&", "");
		String[] tags = tagStr.split("#");

		for (int i = 0; i < tags.length; i++) {
			if (TextUtils.isEmpty(tags[i])) {
				break;
			}
			if (tags.length == 3) {
				tag1String =tags[0];
				tag2String =tags[1];
				tag3String =tags[2];
			} else if (tags.length == 1) {
				tag1String =tags[0];
				tag2String ="";
				tag3String ="";
			} else if (tags.length == 2) {
				String tag2 ="有送必回，长期稳定，满级助跑，送钻送Q币";
				if (tag2.contains(tags[1])) {
					tag1String =tags[0];
					tag2String =tags[1];
					tag3String ="";
				}else{
					tag1String =tags[0];
					tag2String ="";
					tag3String =tags[1];
				}
				
			}
		}

	}
	/**
	 * Null-checked because this static method may run before any view has been created.
	 */
	public static void makeRequestGone(){
		if(img_friend_request!=null){
			img_friend_request.setVisibility(View.GONE);
		}
	}
	/**
	 * Replaces each loaded bitmap with a copy rounded to half its width. It fades an image in over
	 * 500 ms only the first time its URI is shown. The synchronized static list is shared by all
	 * instances, is never cleared, and grows by one entry per new URI.
	 */
	private static class AnimateFirstDisplayListener extends
	SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				imageView.setImageBitmap(ImageUtil.round(loadedImage,
						loadedImage.getWidth(), loadedImage.getHeight(),
						loadedImage.getWidth() / 2, true));
				// 是否第一次显示
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					// 图片淡入效果
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Stored as the row view's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		ImageView imageView;
		ProgressBar progressBar;
		ImageView imageCheckView;

	}

	/**
	 * Returns the field itself, so callers see the live list, which is replaced on the next
	 * successful fetch.
	 */
	public static LinkedList<PicDetail> getData(){
		return touxiangPicList;
	}

	public static MyFragment getMyFragment(){
		return myFragment;
	}

	public void toShowBigTouXiangTuCe(int index){
		// Resets the viewer's static FLAG to 0 before starting it.
		ShowBigTouXiangTuCeActivity.FLAG=0;
		Intent intent=new Intent(mContext, ShowBigTouXiangTuCeActivity.class);
		intent.putExtra("index", index);
		startActivity(intent);
	}

	public void toTouXiangTuCeDeleteActivity(int index){
		Intent intent=new Intent(mContext,TouXiangTuCeDeleteActivity.class);
		intent.putExtra("index", index);
		// Request code 1; onActivityResult checks only the result code, so any activity started
		// for a result that returns RESULT_OK triggers a new album fetch.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK:
			updatePhoto();
			break;

		default:
			break;
		}

	}

	/**
	 * A grid adapter over mListCat: getItem returns null, the id is the position, and each row
	 * loads the category picture with a progress bar.
	 */
	public class ImageAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		ImageAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mListCat.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid_image, parent,
						false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.imageCheckView = (ImageView) view
						.findViewById(R.id.image_check);
				holder.imageCheckView.setVisibility(View.GONE);
				holder.progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			// Set on every bind, although the check view was hidden when the row was created.
			holder.imageCheckView
			.setImageResource(R.drawable.ic_feed_image_unselect);

			// The progress percentage is round(100 × current / total); for example, 30 of 120
			// bytes gives 25.
			ImageLoader.getInstance().displayImage(mListCat.get(position).getcPic(),
					holder.imageView, options,
					new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri,
						View view) {
					holder.progressBar.setProgress(0);
					holder.progressBar
					.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri,
						View view, FailReason failReason) {
					holder.progressBar
					.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri,
						View view, Bitmap loadedImage) {
					holder.progressBar
					.setVisibility(View.GONE);
				}

			}, new ImageLoadingProgressListener() {

				@Override
				public void onProgressUpdate(String imageUri,
						View view, int current, int total) {
					holder.progressBar.setProgress(Math
							.round(100.0f * current / total));
				}

			});
			return view;
		}
	}

	/**
	 * Same row logic as ImageAdapter, over mListPic and with a derived image link.
	 */
	public class PicAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		PicAdapter() {
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mListPic.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			final ViewHolder holder;
			if (view == null) {
				view = inflater.inflate(R.layout.item_grid_image, parent,
						false);
				holder = new ViewHolder();
				assert view != null;
				holder.imageView = (ImageView) view.findViewById(R.id.image);
				holder.imageCheckView = (ImageView) view
						.findViewById(R.id.image_check);
				holder.imageCheckView.setVisibility(View.GONE);
				holder.progressBar = (ProgressBar) view
						.findViewById(R.id.progress);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			holder.imageCheckView
			.setImageResource(R.drawable.ic_feed_image_unselect);

			String link=mListPic.get(position).getFilePath();
			// A thumb flag of 1 loads the thumbnail file: "/p/a.png" becomes "/p/a.png.thumb.jpg".
			if(mListPic.get(position).getThumb()==1){
				link=link+".thumb.jpg";
			}
			Log.d("hbbsoft", "pic link: "+link);

			ImageLoader.getInstance().displayImage(link,
					holder.imageView, options,
					new SimpleImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri,
						View view) {
					holder.progressBar.setProgress(0);
					holder.progressBar
					.setVisibility(View.VISIBLE);
				}

				@Override
				public void onLoadingFailed(String imageUri,
						View view, FailReason failReason) {
					holder.progressBar
					.setVisibility(View.GONE);
				}

				@Override
				public void onLoadingComplete(String imageUri,
						View view, Bitmap loadedImage) {
					holder.progressBar
					.setVisibility(View.GONE);
				}

			}, new ImageLoadingProgressListener() {

				@Override
				public void onProgressUpdate(String imageUri,
						View view, int current, int total) {
					holder.progressBar.setProgress(Math
							.round(100.0f * current / total));
				}

			});
			return view;
		}
	}

	/* 加载玩家头像 */
	public void initPlayUser() {
		layout_playuser_touxiang.removeAllViews();
		if (Preferences.getInstance().getKEY_feed()>0) {
			String picPaht=Preferences.getInstance().getKEY_FEEDNOTE();
			View view = mInflater.inflate(R.layout.view_playuser_item, null);
			ImageView image = (ImageView) view.findViewById(R.id.img_user);
			RelativeLayout rl_hongdian=(RelativeLayout)view.findViewById(R.id.rl_hongdian);
			rl_hongdian.setVisibility(View.VISIBLE);
			try {

				if (!TextUtils.isEmpty(picPaht)) {
					ImageLoader.getInstance().displayImage(picPaht,
							image, options, animateFirstListener);
					Log.i("----------initPlayUser---picPaht----------", "----------initPlayUser---picPaht----------"+picPaht);
				}else{
					Bitmap defaultBmp = BitmapFactory.decodeResource(
							mRes, R.drawable.ic_default_avatar);
					image.setImageBitmap(ImageUtil.round(defaultBmp,
							defaultBmp.getWidth(), defaultBmp.getHeight(),
							defaultBmp.getWidth() / 2, true)); // 将位图放上去
				}
				image.setVisibility(View.VISIBLE);
				layout_playuser_touxiang.addView(view,mParams);
			} catch (Exception e) {
				Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}

	}
}
