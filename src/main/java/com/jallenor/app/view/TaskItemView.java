/*
 * Row view for a TaskListItem. init inflates task_list_item_view into this FrameLayout, caches the
 * icon, text and price views and puts a default bitmap in the icon. updateData then writes the
 * title, tips and price text and builds the optional tag badge. The badge background is a rounded
 * GradientDrawable coloured from the item's label colour string. The icon is exposed through
 * getmImgIcon, and updateData never changes it.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenor.app.R;
import com.jallenor.app.bean.TaskListItem;

@SuppressLint("ResourceAsColor")
public class TaskItemView extends FrameLayout {
	private Context mContext;
	private LayoutInflater mInflater;
	private Resources mRes;

	private ImageView mImgIcon;
	private TextView mTxtTitle;
	private TextView mTxtTips;
	private LinearLayout mLayoutPrice;
	private TextView mTxtPrice;
	private TextView mTxtTag;

	private TaskListItem mData;

	@SuppressLint("NewApi")
	public TaskItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TaskItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TaskItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mRes = mContext.getResources();
		mInflater = LayoutInflater.from(mContext);

		View view = mInflater.inflate(R.layout.task_list_item_view, this);
		mImgIcon  = (ImageView) view.findViewById(R.id.img_icon);
		mTxtTitle = (TextView) view.findViewById(R.id.txt_title);
		mTxtTips  = (TextView) view.findViewById(R.id.txt_tips);
		mLayoutPrice = (LinearLayout) view.findViewById(R.id.layout_price);
		mTxtPrice = (TextView) view.findViewById(R.id.txt_price);
		mTxtTag   = (TextView) view.findViewById(R.id.txt_tag);

		Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);		
		mImgIcon.setImageBitmap(bmp);
	}

	public void updateData(TaskListItem data) {
		mData = data;
		// A null item leaves the previous texts in place.
		if (data != null) {
			mTxtTitle.setText(data.getTitle());
			mTxtTips.setText(data.getTips());
			mTxtPrice.setText(data.getPricetips());
			// The price colour is set from a resource on every bind, not only in init.
			mTxtPrice.setTextColor(mContext.getResources().getColor(R.color.color_rp_value));

			String strShowLabel = data.getShowLabel();
			// An empty or null label hides the tag. The background is replaced only when a colour
			// string is present; otherwise the tag keeps its earlier background.
			if (!TextUtils.isEmpty(strShowLabel)) {
				mTxtTag.setVisibility(View.VISIBLE);
				mTxtTag.setText(data.getShowLabel());
				int strokeWidth = 0; // 边框宽度
				int roundRadius = 40; // 圆角半径
				String strTextColor = data.getShowLabelColor();
				if (!TextUtils.isEmpty(strTextColor)) {
					// Strings longer than seven characters keep only what follows the first three
					// characters, with "#" put back in front, so "#FF112233" becomes "#112233".
					if (strTextColor.length() > 7) {
						strTextColor = "#" + strTextColor.substring(3);
					}
					// Color.parseColor throws IllegalArgumentException for text it cannot parse,
					// such as a value without a leading "#".
					int strokeColor = Color.parseColor(strTextColor);//边框颜色
					int fillColor = Color.parseColor(strTextColor);//内部填充颜色
					GradientDrawable gd = new GradientDrawable();//创建drawable
					gd.setColor(fillColor);
					gd.setCornerRadius(roundRadius);
					// The stroke width is 0 and the stroke uses the fill colour, so the tag is a
					// solid shape with 40-pixel corners.
					gd.setStroke(strokeWidth, strokeColor);
					mTxtTag.setBackgroundDrawable(gd);
				}
			} else {
				mTxtTag.setVisibility(View.GONE);
			}
		}
	}

	public ImageView getmImgIcon() {
		return mImgIcon;
	}
}
