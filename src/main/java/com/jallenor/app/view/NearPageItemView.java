/*
 * Builds one row of the nearby-users list for a FeedUser: init inflates the shared home-page row
 * layout into this LinearLayout, hides its album section and a divider, and keeps references to
 * the views it fills. updateData then sets a rounded distance label, the name, a gender icon,
 * coloured tag chips parsed from a '#'-separated string, and either one "shaitu" text or a list of
 * event names looked up through DBManager. Tag and event containers are cleared on every call
 * because rows are reused.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.jallenor.app.R;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.FeedUser;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.ImageUtil;

/**
 * 附近页面中用户条目的显示
 * 
 */
@SuppressLint("ResourceAsColor")
public class NearPageItemView extends LinearLayout {
	private LayoutInflater mInflater;
	private Context mContext;
	private FeedUser mFeed;
	private Resources mRes;
	private TextView mTxtUserName;// 用户名
	private TextView mTxtDate;// 距离的一个计算显示
	LinearLayout layoutContent;
	private ImageView mImgGender;// 性别图像的标识
	private ImageView mImgAva;// 头像图像控件
	private LinearLayout mLayoutTags;// 标签布局
	private LinearLayout mLayoutGames;// 事件的一个显示框架布局
	/**
	 * Not read anywhere in this class.
	 */
	int mSize = 0;// 设置图片的大小
	private DisplayImageOptions options;// 设置一个头像显示的默认效果
	private DBManager dbManager;

	public NearPageItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@SuppressLint("NewApi")
	public NearPageItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NearPageItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mRes = context.getResources();
		mInflater = LayoutInflater.from(mContext);
		View view = inflate(getContext(), R.layout.home_page_list_item_view,
				this);
		mTxtUserName = (TextView) view.findViewById(R.id.txt_name);
		mTxtDate = (TextView) view.findViewById(R.id.txt_dateline);
		mImgAva = (ImageView) view.findViewById(R.id.img_ava);
		mImgGender = (ImageView) view.findViewById(R.id.img_gender);
		mLayoutTags = (LinearLayout) view.findViewById(R.id.layout_tags);
		mLayoutGames = (LinearLayout) view.findViewById(R.id.layout_games);
		// The shared layout's album block and its divider are hidden for this page.
		view.findViewById(R.id.layout_albumscontent).setVisibility(View.GONE);
		view.findViewById(R.id.vw_line3).setVisibility(View.GONE);
		this.dbManager = new DBManager(this.mContext);
		// 设置图片的默认显示
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ic_default_avatar) 
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(false).build();

		// The rounded default avatar is set once here; later images come through getmImgAva.
		Bitmap bmTemp = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.ic_default_avatar);
		mImgAva.setImageBitmap(ImageUtil.round(bmTemp, bmTemp.getWidth(),
				bmTemp.getHeight(), bmTemp.getWidth() / 2, true));
	}

	/**
	 * 此方法专门针对“附近”页面显示效果的分发
	 */
	public void updateData(FeedUser feed) {
		this.mFeed = feed;
		// -1 marks an unknown distance; the fractional part is dropped before this check.
		int dis = (int) (feed.getDistance());
		if (dis == -1) {
			mTxtDate.setText("未知");
		} else {
			// 四舍五入
			double disK = Math.round(dis / 100.0) / 10.0;
			// Exactly 1.0 is not greater than 1, so 1000 metres shows "< 1km" as well.
			if (disK > 1) {
				mTxtDate.setText(disK + "km");
			} else {
				// 小于1千米
				mTxtDate.setText("< 1km");
			}
		}
		mLayoutGames.removeAllViews();
		mLayoutTags.removeAllViews();
		if (mFeed != null) {
			mTxtUserName.setText(mFeed.getName());
			// 设置性别
			if (mFeed.getSex() == 0) {
				mImgGender.setImageBitmap(null);
			} else if (mFeed.getSex() == 1) {
				mImgGender.setImageResource(R.drawable.zhuye_man);
			} else if (mFeed.getSex() == 2) {
				mImgGender.setImageResource(R.drawable.zhuye_woman);
			}

			LinearLayout.LayoutParams layoutParamsTag = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsTag.rightMargin = 10;
			if (mFeed.getTags() != null) {
				String tags = mFeed.getTags();
				// The literal text "null" and every '&' are removed before splitting on '#'.
				tags = tags.replaceAll("null", "");
				tags = tags.replaceAll("&", "");
				String[] tgs = tags.split("#");
				for (int ix = 0; ix < tgs.length; ix++) {
					// 字符串为空就不再执行
					if (TextUtils.isEmpty(tgs[ix])) {
						// Stops at the first empty entry instead of skipping it; "#a#b" splits to
						// ["", "a", "b"], so no tag is shown.
						break;
					}
					View view = mInflater.inflate(R.layout.view_new_tag_text,
							null);
					TextView tvTagName = (TextView) view
							.findViewById(R.id.txt_view_tag_text);
					// Chip colour cycles by index: 0 blue, 1 orange or green, 2 green, then
					// repeats.
					int modeIx = ix % 3;
					switch (modeIx) {
					case 0:
						tvTagName.setBackgroundResource(R.drawable.tag_circle_blue);
						break;
					case 1:
						String tag2 = "有送必回,长期稳定,满级助跑,送钻送Q币";
						// Orange only when the tag is a substring of this fixed comma-separated
						// text, so a partial match also counts.
						if (tag2.contains(tgs[ix])) {
							tvTagName.setBackgroundResource(R.drawable.tag_circle_orange);
						} else {
							tvTagName.setBackgroundResource(R.drawable.tag_circle_green);
						}
						break;
					case 2:
						tvTagName.setBackgroundResource(R.drawable.tag_circle_green);
						break;
					}
					tvTagName.setText(tgs[ix]);
					mLayoutTags.addView(view, layoutParamsTag);
				}
			}
			// Not applied below; event views are added with their default layout params.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.rightMargin = 10;
			// A non-empty shaitu string replaces the event list entirely with a single entry.
			if (!TextUtils.isEmpty(feed.getShaituStr())) {
				View view = mInflater.inflate(
						R.layout.home_page_view_game_info, null);
				TextView tvGameName = (TextView) view
						.findViewById(R.id.txt_view_game_text);
				tvGameName.setText(feed.getShaituStr());
				mLayoutGames.addView(view);
			} else {
				String strEvents = mFeed.getEvents();
				// Event ids are comma-separated; empty entries are skipped.
				String[] evs = strEvents.split(",");
				if (evs != null) {
					for (int ix = 0; ix < evs.length; ix++) {
						// 不为空就进行一步操作
						if (!"".equals(evs[ix])) {
							View view = mInflater.inflate(
									R.layout.home_page_view_game_info, null);
							TextView tvGameName = (TextView) view
									.findViewById(R.id.txt_view_game_text);
							EventCat ec = dbManager.queryIndex(evs[ix]);
							// Ids with no stored category or an empty category picture are left
							// out.
							if (ec == null || TextUtils.isEmpty(ec.getcPic())) {
								// 跳过无效的事件
								continue;
							}
							tvGameName.setText(ec.getcName());
							mLayoutGames.addView(view);
						}
					}
				}
			}
		}
	}

	public ImageView getmImgAva() {
		return mImgAva;
	}
}
