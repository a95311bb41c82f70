/*
 * Builds one row of a friend list: the layout is inflated into this LinearLayout once in init, and
 * updateData then fills name, gender icon, RP badge and a row of event names for a User. The chat
 * button opens ChatActivity for the current user on touch release and logs a TCAgent event.
 * Because rows are reused, updateData resets the event row each call, while the gender icon and RP
 * badge are changed only in the cases the code handles.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.R;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.User;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.utils.RPUtils;

/**
 * 好友列表中单个好友条目的显示
 * 
 */
@SuppressLint("ResourceAsColor")
public class MyFriendItemView extends LinearLayout {
	private LayoutInflater mInflater;
	private Context mContext;
	private User mUser;
	private Resources mRes;
	private TextView mTxtUserName;// 用户名
	private TextView mTxtRP;// RP值显示 rp_level_3
	private Button mBtnChat;// 聊天按钮
	private RelativeLayout mLayoutContent;// 整个左边一块区域
	private ImageView mImgGender;// 性别图像的标识
	private ImageView mImgAva;// 头像图像控件
	private LinearLayout mLayoutGames;// 事件的一个显示框架布局
	/**
	 * Not read anywhere in this class.
	 */
	int mSize = 0;// 设置图片的大小
	private DisplayImageOptions options;// 设置一个头像显示的默认效果
	private DBManager dbManager;

	public MyFriendItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public MyFriendItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public MyFriendItemView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Runs from every constructor, so all view fields are set before updateData can be called.
	 */
	private void init(Context context) {
		mContext = context;
		mRes = context.getResources();
		mInflater = LayoutInflater.from(mContext);
		View view = inflate(getContext(), R.layout.my_friend_list_item_view,
				this);
		mLayoutContent = (RelativeLayout) view
				.findViewById(R.id.layout_home_item);
		mTxtUserName = (TextView) view.findViewById(R.id.txt_name);
		mBtnChat = (Button) view.findViewById(R.id.btn_chat);
		// A touch listener rather than a click listener drives both the pressed text colour and
		// the chat launch.
		mBtnChat.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// White text while pressed, restored to the title colour on release.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mBtnChat.setTextColor(mRes.getColor(R.color.white));
				} else if (MotionEvent.ACTION_UP == event.getAction()) {
					mBtnChat.setTextColor(mRes.getColor(R.color.color_title));
					if (mUser != null) {
						// 放置单链接聊天按钮动作
						Intent intent = new Intent(mContext, ChatActivity.class);
						// The uid is passed as a String extra under the key "userId".
						intent.putExtra("userId", mUser.getUid() + "");
						mContext.startActivity(intent);
					}
				}
				// 点击聊天按钮，进行标识
				TCAgent.onEvent(mContext, "Chat_FriendList");
				// Returning false leaves the event to the button's normal handling.
				return false;
			}
		});
		mImgAva = (ImageView) view.findViewById(R.id.img_ava);
		mImgGender = (ImageView) view.findViewById(R.id.img_gender);
		mTxtRP = (TextView) view.findViewById(R.id.txt_rp_value);
		mLayoutGames = (LinearLayout) view.findViewById(R.id.layout_games);
		this.dbManager = new DBManager(mContext);
		// 设置图片的默认显示
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar) 
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();

		// The rounded default avatar is set once here and stays until other code replaces the
		// image through getmImgAva.
		Bitmap bmTemp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_default_avatar);
		mImgAva.setImageBitmap(ImageUtil.round(bmTemp, bmTemp.getWidth(),
				bmTemp.getHeight(), bmTemp.getWidth() / 2, true));
	}

	/**
	 * 显示好友的信息
	 */
	public void updateData(User user) {
		this.mUser = user;
		mLayoutContent.setVisibility(View.VISIBLE);
		// Cleared on each update so a reused row does not keep the previous user's events.
		mLayoutGames.removeAllViews();
		if (mUser != null) {
			mTxtUserName.setText(mUser.getName());
			// 设置性别
			if (mUser.getSex() == 0) {
				mImgGender.setImageBitmap(null);
			} else if (mUser.getSex() == 1) {
				mImgGender.setImageResource(R.drawable.zhuye_man);
			} else if (mUser.getSex() == 2) {
				mImgGender.setImageResource(R.drawable.zhuye_woman);
			}
			// rp值显示
			if (mUser.getRp() <= 0) {
				mTxtRP.setVisibility(View.GONE);
			} else {
				// rp等级
				mTxtRP.setVisibility(View.VISIBLE);
				int rpLevel = RPUtils.getRPLevelFromValue(mUser.getRp());
				// 设置等级
				checkRPLevelImg(rpLevel);
			}
			LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsTag.rightMargin = 10;
			String strEvents = mUser.strEvent;
			// Event ids are comma-separated; empty entries, such as those from "a,,b", are
			// skipped.
			String[] evs = strEvents.split(",");
			if (evs != null) {
				for (int ix = 0; ix < evs.length; ix++) {
					// 跳过空的事件id
					if (!"".equals(evs[ix])) {
						View view = mInflater.inflate(
								R.layout.home_page_view_game_info, null);
						TextView tvGameName = (TextView) view
								.findViewById(R.id.txt_view_game_text);
						EventCat ec = dbManager.queryIndex(evs[ix]);
						// Ids with no stored category or no category picture produce no view.
						if (ec == null || TextUtils.isEmpty(ec.getcPic())) {
							continue;
						}
						tvGameName.setText(ec.getcName());

						mLayoutGames.addView(view);
					}
				}
			}
		}
	}

	/**
	 * 设置等级图像
	 */
	public void checkRPLevelImg(int level) {
		// Levels 0 to 5 set a background and text colour; any other level updates only the text
		// and keeps the previous styling.
		mTxtRP.setText("RP." + level);
		switch (level) {
		case 0:
			mTxtRP.setBackgroundResource(R.drawable.rp_level_0);
			mTxtRP.setTextColor(mRes.getColor(R.color.color_font_gray));
			break;
		case 1:
			mTxtRP.setBackgroundResource(R.drawable.rp_level_1);
			mTxtRP.setTextColor(mRes.getColor(R.color.white));
			break;
		case 2:
		// Levels 2, 3 and 4 share one style.
		case 3:
		case 4:
			mTxtRP.setBackgroundResource(R.drawable.rp_level_2);
			mTxtRP.setTextColor(mRes.getColor(R.color.white));
			break;
		case 5:
			mTxtRP.setBackgroundResource(R.drawable.rp_level_3);
			mTxtRP.setTextColor(mRes.getColor(R.color.white));
			break;
		}
	}

	public ImageView getmImgAva() {
		return mImgAva;
	}
}
