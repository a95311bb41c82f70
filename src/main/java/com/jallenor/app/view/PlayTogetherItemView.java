/*
 * Shows one user in a play-together list with name, time, gender icon, a greet button, and icons
 * of the games that user shares with the current user. init parses the current user's event ids
 * from Preferences once into userEvents. updateData stores the user and a caller-owned set of
 * already-greeted ids, sets the button from that set and rebuilds the games strip. Pressing the
 * button sends a hello request for the id stored as the name view's tag. On success it sends the
 * returned text as a chat message, disables the button and records the id in the shared set.
 * updateData must have run before the button can be pressed.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.Preferences;
import com.jallenor.app.R;
import com.jallenor.app.XinPlusToastHelper;
import com.jallenor.app.Utils;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.PlaySingleUserData;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;
import com.jallenor.app.utils.WindowUtil;

import java.util.HashSet;
import java.util.Set;

public class PlayTogetherItemView extends LinearLayout {

	/**
	 * Each view opens its own DBManager, used to look up the game category for an event id.
	 */
	private DBManager dbManager;	
	private Context mContext;
	private Resources mRes;
	private LayoutInflater mInflater;

	private Set<String> userEvents;
	private DisplayImageOptions options;
	LinearLayout layoutContent;
	private TextView mTxtUserName;
	private TextView mTxtDate;
	private ImageView mImgAva;
	private ImageView mImgGender;
	private Button mBtnGreet;
	private LinearLayout mLayoutGames;
	private PlaySingleUserData mUser;
	/**
	 * Points at the caller's set rather than a copy; the greet success handler adds to it, so
	 * greeted state survives rows being rebound.
	 */
	private HashSet<String> mUserSet;

	@SuppressLint("NewApi")
	public PlayTogetherItemView(Context context, AttributeSet attrs,
                                int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public PlayTogetherItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayTogetherItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		
		
		mContext = context;
		mRes = context.getResources();
		dbManager = new DBManager(mContext);
		mInflater = LayoutInflater.from(mContext);		
		View view = inflate(getContext(), R.layout.play_together_list_view,this);
		
		
		

		mTxtUserName = (TextView) view.findViewById(R.id.tv_user_name);
		mTxtDate = (TextView) view.findViewById(R.id.tv_dateline);
		mImgAva = (ImageView) view.findViewById(R.id.img_user_ava);
		mImgGender = (ImageView) view.findViewById(R.id.sex_icon);
		mBtnGreet = (Button) view.findViewById(R.id.btn_greet);
		mBtnGreet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				TCAgent.onEvent(mContext, "match_hi_ck");
				
				
				// The receiver id comes from the name view's tag set in updateData; with no tag,
				// getTag().toString() throws a NullPointerException.
				HttpRequest.sayHello(Preferences.getInstance().getUserId(), mTxtUserName.getTag().toString(), new ResponseXListener<BaseObject>() {

					@Override
					public void onSuccess(BaseObject response) {
						// 发送消息
						EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
						// 设置消息body
						TextMessageBody txtBody = new TextMessageBody(response.getErrorMsg());
						message.addBody(txtBody);
						// 设置接收人
						message.setReceipt(mTxtUserName.getTag().toString());
						// The message is added to the receiver's local conversation before it is
						// sent.
						EMConversation conversation = EMChatManager.getInstance().getConversation(mTxtUserName.getTag().toString());
						conversation.addMessage(message);
						
						// 发送消息
						EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
							@Override
							public void onSuccess() {
							}
							@Override
							public void onError(int code, String error) {
							}
							@Override
							public void onProgress(int progress, String status) {
							}
						});
						mBtnGreet.setText(R.string.str_sended);
						mBtnGreet.setEnabled(false);
						
						// Recording the id lets updateData restore the sent state when this or
						// another row is bound to the same user.
						mUserSet.add(mUser.getUserId());
						
						XinPlusToastHelper.showShortCompleted("和"+mTxtUserName.getText()+"打招呼成功");
					}

					@Override
					public void onError(BaseObject response) {
						// Error and failure both show the same toast and leave the button enabled.
						XinPlusToastHelper.showShortError("和"+mTxtUserName.getText()+"打招呼失败");
					}

					@Override
					public void onFail(BaseObject response) {
						XinPlusToastHelper.showShortError("和"+mTxtUserName.getText()+"打招呼失败");
					}
				});
			}
		});

		
		
		
		mLayoutGames = (LinearLayout) view.findViewById(R.id.layout_games);

		// These options set no displayer and are used only for the game icons loaded in
		// updateData.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ic_empty)// 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.ic_error) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.considerExifParams(false)
				.build();// 构建完成

		Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
		mImgAva.setImageBitmap(ImageUtil.round(defaultBmp, defaultBmp.getWidth(), defaultBmp.getHeight(), defaultBmp.getWidth()/2, true));

		// The current user's events are parsed once per view; a single event with no comma is
		// kept as one entry.
		userEvents = new HashSet<String>();
		String events = Preferences.getInstance().getUserEvent();
		if (!"".equals(events)) {

			String[] eventArr = events.split(",");
			int size = eventArr.length;
			for (int i = 0; i < size; i++) {
				// Empty pieces are skipped, so a stored value such as "3,,7," yields the set {3,
				// 7}.
				if (!"".equals(eventArr[i])) {
					userEvents.add(eventArr[i]);
				}
			}
		}

	}

	/**
	 * 更新数据
	 * 
	 * @param user
	 */
	public void updateData(PlaySingleUserData user, HashSet<String> userSet) {

		// A null user returns before any field is touched, so the row keeps whatever it showed
		// last.
		if (user == null)
			return;
		
		
		mUser = user;
		mUserSet = userSet;

		String times = Utils.getShortTime(user.getDateLine());
		mTxtDate.setText(times);
		mTxtUserName.setText(user.getUserName());
		
		mTxtUserName.setTag(user.getUserId());

		// A gender outside 0 to 2 leaves the icon from the previous bind unchanged.
		if (user.getUserGender() == 0) {
			mImgGender.setImageBitmap(null);
		} else if (user.getUserGender() == 1) {
			mImgGender.setImageResource(R.drawable.zhuye_man);
		} else if (user.getUserGender() == 2) {
			mImgGender.setImageResource(R.drawable.zhuye_woman);
		}

		String games = "";
		String events = user.getEvents();

		// userSet must not be null. An id already in it shows the sent label with the button
		// disabled.
		if(mUserSet.contains(user.getUserId())){
			mBtnGreet.setText(R.string.str_sended);
			mBtnGreet.setEnabled(false);
		}else{
			mBtnGreet.setText(R.string.str_greet);
			mBtnGreet.setEnabled(true);
		}

		// With no events the games area and its tag are cleared and the method returns here.
		if (events == null || "".equals(events)) {
			mLayoutGames.removeAllViews();
			mLayoutGames.setTag(null);
			return;
		}

		String[] events_arr = events.split(",");
		// One 20 dp square LayoutParams object is shared by all icons in this row.
		LayoutParams params = new LayoutParams(WindowUtil.dip2px(mContext, 20), WindowUtil.dip2px(mContext, 20));
		int index_size = events_arr.length;

		mLayoutGames.removeAllViews();
		// The tip view is added first, so it stays ahead of the icons and remains even when no
		// event matches.
		TextView txtTip = (TextView) mInflater.inflate(R.layout.view_text_tip, null);
		mLayoutGames.addView(txtTip);
		for (int i = 0; i < index_size; i++) {

			// Only events the current user also has get an icon; e.g. row events "1,4,9" with
			// userEvents {4, 9} give icons for 4 and 9.
			if (!"".equals(events_arr[i]) && userEvents.contains(events_arr[i])) {

				final ImageView image = (ImageView) mInflater.inflate(R.layout.view_game_image, null);
				final EventCat cat = dbManager.queryIndex(events_arr[i]);

				// An event with no category record or an empty picture URL adds neither an icon
				// nor a name.
				if (cat != null && !TextUtils.isEmpty(cat.getcPic())) {
					games += ","+cat.getcName();
					image.setVisibility(View.GONE);
					mLayoutGames.addView(image, params);

					ImageLoader.getInstance().loadImage(cat.getcPic(), options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// 设置对于背景
							image.setBackgroundDrawable(new BitmapDrawable(loadedImage));
							// Icons are added in list order and shown when their image loads.
							image.setVisibility(View.VISIBLE);

						}
					});
				}

			}
		}
		
		// Names collect as ",A,B", and replaceFirst drops the leading comma to give "你也在玩A,B?";
		// with no match the tag is "你也在玩?".
		games = ("你也在玩"+games.replaceFirst(",", "")+"?");
		mLayoutGames.setTag(games);
		
	}	

	public ImageView getmImgAva() {
		
		return mImgAva;
	}
	

}
