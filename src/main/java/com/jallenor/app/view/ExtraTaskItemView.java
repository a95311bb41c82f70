/*
 * List row view for a TaskListItem. init inflates the extratask layout into this FrameLayout,
 * caches its widgets and shows the default avatar bitmap as the icon. updateData then writes the
 * title and price text and applies the price colour.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
public class ExtraTaskItemView extends FrameLayout {
	
	/** 设备上下文 */
	private Context mContext;
	/**
	 * Item from the last updateData; a null value leaves the row's earlier text in place.
	 */
	private TaskListItem mData;
	private ImageView mImgIcon;
	private TextView mTxtTitle;
	private TextView mTxtTips;
	private LinearLayout mLayoutPrice;
	private TextView mTxtPrice;
	private LayoutInflater mInflater;
	private Resources mRes;
	
	@SuppressLint("NewApi")
	public ExtraTaskItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public ExtraTaskItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ExtraTaskItemView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
        this.mContext = context;
        mRes = mContext.getResources();
        mInflater = LayoutInflater.from(mContext);
        // The two-argument inflate with this as root attaches the layout to this view and returns
        // it.
        View v = mInflater.inflate(R.layout.extratask_list_item_view, this);
        mImgIcon = (ImageView) v.findViewById(R.id.img_icon);
        mTxtTitle = (TextView) v.findViewById(R.id.txt_title);
        mTxtTips = (TextView) v.findViewById(R.id.txt_tips);
        mLayoutPrice = (LinearLayout) v.findViewById(R.id.layout_price);
        mTxtPrice = (TextView) v.findViewById(R.id.txt_price);
        Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
		// Unrounded default image, shown until a caller sets another one through getmImgIcon.
		mImgIcon.setImageBitmap(bitmap);
	}
	
	public void updateData(TaskListItem data){
		mData = data;
		if(mData != null){
			mTxtTitle.setText(data.getTitle());
			mTxtPrice.setText(data.getPricetips());
	        // The price colour is set again on every bind that has non-null data.
	        mTxtPrice.setTextColor(mContext.getResources().getColor(R.color.color_rp_value));
         }
	}

	/**
	 * Gives callers the icon view; anything set on it replaces the default from init.
	 */
	public ImageView getmImgIcon() {
		return mImgIcon;
	}
}
