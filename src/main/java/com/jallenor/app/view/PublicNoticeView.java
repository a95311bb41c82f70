/*
 * Shows a horizontally sliding banner of notices: the constructors inflate a title layout holding
 * a ViewFlipper, give it slide-in and slide-out animations, and start it flipping. setData then
 * replaces the flipper's children with one inflated row per WelfareNews, showing name, money tip
 * and avatar. Tapping a row records an analytics event and opens the person-info screen for that
 * entry's user id.
 */
package com.jallenor.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.PersonInfoActivity;
import com.jallenor.app.R;
import com.jallenor.app.bean.WelfareNews;

import java.util.LinkedList;

/**
 * 
 * 滚动公告通知
 */
public class PublicNoticeView extends LinearLayout {
	private static final String TAG = "LILITH";
	private View scrollTitleView;
	private Intent intent;
	private ViewFlipper viewFlipper;// 滚动通知
	private Context mContext;
	/**
	 * Null until setData; bindNotices reads it, so it must not run before data is set.
	 */
	private LinkedList<WelfareNews> userList;
	
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			switch(msg.what){

			}

		}

	};
	
	
	
	public PublicNoticeView(Context context) {
		super(context);
		this.mContext = context;
		init();
	}
	
	
	public PublicNoticeView(Context context, AttributeSet attrs) {	
		super(context, attrs);
		this.mContext = context;
		init();
	}
	
	@SuppressWarnings("deprecation")
	protected void bindNotices() {
		
		// Clearing first makes each setData call replace the rows instead of appending to them.
		viewFlipper.removeAllViews();
		
		
		for (int i = 0; i < userList.size(); i++) {
			LinearLayout item = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.item_title_public_notice, null);
	
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			WelfareNews news = userList.get(i);
			
			TextView name = (TextView) item.findViewById(R.id.tv_notice_name);
			TextView desc = (TextView) item.findViewById(R.id.tv_notice_desc);
			CircleImageView iv_notice_avatar = (CircleImageView) item.findViewById(R.id.iv_notice_avatar);
			
			name.setText(news.getName());
			desc.setText(news.getMoneytips());
			// The avatar is loaded with no per-call options, so the loader's configured defaults
			// apply.
			ImageLoader.getInstance().displayImage(news.getAvatarurl(), iv_notice_avatar);

			// Each row gets its own listener holding that entry's user id string.
			item.setOnClickListener(new NoticeTitleOnClickListener(mContext,news.getuId()));	
	        viewFlipper.addView(item, lp);
		}
		

	}
	
	
	
	private void init() {
		bindLinearLayout();
		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessageDelayed(msg, 3000);
	}

	public void bindLinearLayout(){		
		// The title layout is inflated without a parent, so its size comes from the match-parent
		// params given to addView.
		scrollTitleView = LayoutInflater.from(mContext).inflate(R.layout.main_public_notice_title, null);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);//注意该处的LayoutParams的父类是LinearLayout
		addView(scrollTitleView,layoutParams);
		viewFlipper = (ViewFlipper) scrollTitleView.findViewById(R.id.flipper_scrollTitle);	
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
		// Flipping starts before any rows exist; the rows that setData adds later are cycled
		// through.
		viewFlipper.startFlipping();
		viewFlipper.getCurrentView();//获取滚动图片
	}
	
	
	
	
	/**
	 * 设置数据并绑定公告
	 * @param userList
	 */
	public void setData(LinkedList<WelfareNews> userList) {
		this.userList = userList;
		bindNotices();
	}
	
	/**
	 * 查看用户详情
	 * @param uId
	 */
	public void disPlayNoticeContent(String uId){
		// 统计
		TCAgent.onEvent(mContext, "bonus_notice_ck");
		Intent intent = new Intent(mContext, PersonInfoActivity.class);
    	// The id string must parse as an int, or parseInt throws NumberFormatException. The cast
    	// below also needs an Activity context.
    	intent.putExtra("uid", Integer.parseInt(uId));
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	

	/**
	 * An inner class, not static, so onClick can call the enclosing view's disPlayNoticeContent.
	 */
	class NoticeTitleOnClickListener implements View.OnClickListener {
		private Context context;
		private String uId;


		public NoticeTitleOnClickListener(Context context, String uId) {
			this.context = context;
			this.uId = uId;
		}

		@Override
		public void onClick(View v) {			
			disPlayNoticeContent(uId);;
		}

	}

}
