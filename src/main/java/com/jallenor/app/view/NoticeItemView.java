/*
 * Renders one notice row: init inflates the user-item layout into this view, shows a round default
 * avatar, fixes the button label, and hides the tag, gender and social icons. updateData then
 * fills the name, note, short time and button from a User. Rows are reused, so updateData writes
 * every field it owns on each call, including clearing the note and the click listener. The avatar
 * image view is public so an adapter can replace the picture after updateData. The button opens
 * the person-info screen for the author id, with a slide transition that needs an Activity
 * context.
 */
package com.jallenor.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallenor.app.DialogHelper;
import com.jallenor.app.PersonInfoActivity;
import com.jallenor.app.R;
import com.jallenor.app.XinPlusToastHelper;
import com.jallenor.app.Utils;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.ImageUtil;

@SuppressLint({ "ResourceAsColor", "NewApi" })
public class NoticeItemView extends LinearLayout {

	
	// Left public so an adapter can set the loaded avatar directly; init only gives it the default
	// picture.
	public ImageView mImageView;
	public ImageView wx_icon;
	public ImageView qq_icon;
	private TextView mTxtName;
	private TextView mTxtNote;
	private Button mBtnAdd;
	private Context mContext;
	private TextView mTxtTag1;
	private TextView mTxtTag2;
	private TextView mTxtTag3;
	private ImageView sex_icon;
	private TextView mTxtDate;

	public NoticeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public NoticeItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NoticeItemView(Context context) {
		super(context);
		init(context);
	}

	// Inflating with this as root attaches the layout, so every lookup below must happen after
	// inflate and before any field is used.
	private void init(Context context) {		
		mContext = context;
		View view = inflate(getContext(), R.layout.view_useritem, this);

		mTxtName = (TextView) view.findViewById(R.id.txt_name);		
		mTxtNote = (TextView) view.findViewById(R.id.txt_card);

		mBtnAdd = (Button) view.findViewById(R.id.btn_add);
		mBtnAdd.setText("查看");
		
		mImageView = (ImageView) view.findViewById(R.id.driver_photott);
		// The default avatar is rounded with half its width as the fourth argument, e.g. 48 for a
		// 96-pixel-wide bitmap.
		Bitmap defaultBmp = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_default_avatar);
		mImageView.setImageBitmap(ImageUtil.round(defaultBmp, defaultBmp.getWidth(),defaultBmp.getHeight(), defaultBmp.getWidth()/2, true));

		mTxtTag1 = (TextView) view.findViewById(R.id.txt_tag1);
		mTxtTag2 = (TextView) view.findViewById(R.id.txt_tag2);
		mTxtTag3 = (TextView) view.findViewById(R.id.txt_tag3);
		
		// These views are hidden once here, and nothing in this class shows them again.
		mTxtTag1.setVisibility(View.GONE);
		mTxtTag2.setVisibility(View.GONE);
		mTxtTag3.setVisibility(View.GONE);
		
		sex_icon = (ImageView) view.findViewById(R.id.sex_icon);
		sex_icon.setVisibility(View.GONE);
		qq_icon = (ImageView) view.findViewById(R.id.qq_icon);
		qq_icon.setVisibility(View.GONE);
		wx_icon = (ImageView) view.findViewById(R.id.wx_icon);
		wx_icon.setVisibility(View.GONE);
		mTxtDate = (TextView) view.findViewById(R.id.txt_time);
	}

	/**
	 * 更新数据
	 * 
	 * @param user
	 */
	public void updateData(final User user) {
		
		
		
		mTxtName.setText(user.getUserName());
		// An empty or null note sets an empty string, so a reused row never keeps the previous
		// user's note.
		if (!TextUtils.isEmpty(user.getNote())) {
			mTxtNote.setText(user.getNote());
		} else {
			mTxtNote.setText("");
		}

		// 如果是用户就直接跳转过去
		if (user.getAuthorid()>0) {
			// The button is only shown and wired when the author id is positive; otherwise it is
			// hidden and its listener cleared.
			mBtnAdd.setVisibility(View.VISIBLE);
			mBtnAdd.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// 跳转过去直接查看详情
					Intent intent = new Intent(mContext,PersonInfoActivity.class);
					intent.putExtra("uid", user.getAuthorid());
					// The cast below throws ClassCastException unless the view was built with an
					// Activity context.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
					((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					
				}

			});
		} else {
			mBtnAdd.setVisibility(View.GONE);
			// Clearing the listener keeps a reused row from opening the previous author's page.
			mBtnAdd.setOnClickListener(null);
		}

		String times = Utils.getShortTime(user.getDateline());
		mTxtDate.setText(times);

	}

	
	/**
	 * 添加好友
	 * 
	 * @return
	 */
	private ResponseXListener<BaseObject> createAddFriendResponseListener() {
		// Every callback first removes the loading dialog. Success shows a toast and sends the app
		// broadcast, while error and failure show the server's errmsg.
		return new ResponseXListener<BaseObject>() {

			@Override
			public void onSuccess(BaseObject status) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortCompleted("添加好友成功");
				mContext.sendBroadcast(new Intent("com.xinplus.action.broadcast"));
			}

			@Override
			public void onError(BaseObject code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);
			}

			@Override
			public void onFail(BaseObject code) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showShortError(code.errmsg);				
			}

		};
	}



}
