/*
 * Custom LinearLayout that shows a rotating strip of rebate notices. Construction inflates a
 * header layout holding a ViewFlipper and starts flipping it with push-left animations. setData
 * then replaces the flipper's children with one item per RebateMessageDetail, each showing a name,
 * an earned amount and an avatar. Tapping an item logs a TCAgent event and opens RebateWebActivity
 * with that notice's goods and platform fields plus the stored invite code.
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
import com.jallenor.app.Preferences;
import com.jallenor.app.R;
import com.jallenor.app.RebateWebActivity;
import com.jallenor.app.bean.RebateMessageDetail;

import java.util.LinkedList;

public class RebateNoticeView extends LinearLayout {

	private static final String TAG = "LILITH";
	private Context mContext;
	private View scrollTitleView;
	private ViewFlipper viewFlipper;
	/**
	 * Notices to display. The field is set only by setData and starts null, so bindNotices must
	 * not run before setData.
	 */
	private LinkedList<RebateMessageDetail> userList;
	private Intent intent;

	public RebateNoticeView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public RebateNoticeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	/**
	 * 根据通知数据生成条目，用于循环显示
	 */
	protected void bindNotices() {
		// Clearing first makes each setData call replace the items instead of appending to them;
		// an empty list leaves the flipper with no children.
		viewFlipper.removeAllViews();
		for (int i = 0; i < userList.size(); i++) {
			// The item is inflated with a null parent, so its root layout params are dropped and
			// lp below sets its size instead.
			LinearLayout item = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_title_rebate_notice, null);
			// 宽度和高度都填满父组件
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
			RebateMessageDetail messageDetail = userList.get(i);
			TextView name = (TextView) item.findViewById(R.id.tv_notice_name);
			TextView desc = (TextView) item.findViewById(R.id.tv_notice_desc);
			CircleImageView iv_notice_avatar = (CircleImageView) item.findViewById(R.id.iv_notice_avatar);
			name.setText(messageDetail.getName());
			// The return amount is wrapped in Chinese text; for example, 12.5 displays as 赚12.5元.
			desc.setText("赚" + messageDetail.getReturnamount() + "元");

			// The tag records which photo URL this avatar last requested. getUserphoto must be
			// non-null here, because equals is called on it.
			if (!messageDetail.getUserphoto().equals(iv_notice_avatar.getTag())) {
				iv_notice_avatar.setTag(messageDetail.getUserphoto());
				ImageLoader.getInstance().displayImage(messageDetail.getUserphoto(), iv_notice_avatar);
			}

			ImageLoader.getInstance().displayImage(messageDetail.getUserphoto(), iv_notice_avatar);
			// Each listener captures its own detail, so a tap opens the notice that item was built
			// from.
			item.setOnClickListener(new NoticeTitleOnClickListener(mContext, messageDetail));
			// 将组装好的线性布局对象显示到ViewFlipper中
			viewFlipper.addView(item, lp);
		}
	}

	/**
	 * Runs before anything else, because bindNotices needs viewFlipper to be assigned.
	 */
	private void init() {
		bindLinearLayout();

		Message msg = new Message();
		msg.what = 1;
		mHandler.sendMessageDelayed(msg, 3000);
	}

	/**
	 * 自定义Flipper组件
	 */
	public void bindLinearLayout() {
		// Inflated with a null parent, then added with explicit fill-parent params on the next
		// lines.
		scrollTitleView = LayoutInflater.from(mContext).inflate(R.layout.main_public_notice_title, null);
		// 宽度和高度都填满父组件
		android.widget.LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		addView(scrollTitleView, layoutParams);

		viewFlipper = (ViewFlipper) scrollTitleView.findViewById(R.id.flipper_scrollTitle);
		viewFlipper.setInAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_in));
		viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(mContext, R.anim.push_left_out));
		// Flipping starts at construction, before setData adds any children; items added later
		// join the rotation.
		viewFlipper.startFlipping();
		viewFlipper.getCurrentView();
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			}
		}
	};

	public void setData(LinkedList<RebateMessageDetail> userList ) {
		this.userList = userList;
		bindNotices();
	}

	/**
	 * 点击公告，查看公告内容
	 */
	public void disPlayNoticeContent(RebateMessageDetail messageDetail) {
		TCAgent.onEvent(mContext, "bonus_notice_ck");
		// Every goods and platform field of the notice is passed as an extra, together with the
		// invite code held in Preferences.
		Intent intent = new Intent(mContext, RebateWebActivity.class);
		intent.putExtra("url", messageDetail.getGoodsurl());
		intent.putExtra("title", messageDetail.getGoodsname());

		intent.putExtra("invitecode", Preferences.getInstance().getInviteCode());
		intent.putExtra("goodsid", messageDetail.getGoodsid());
		intent.putExtra("goodsname", messageDetail.getGoodsname());
		intent.putExtra("goodsimgurl", messageDetail.getGoodsimgurl());
		intent.putExtra("goodsamount", messageDetail.getGoodsamount());
		intent.putExtra("returnurl", messageDetail.getReturnurl());
		intent.putExtra("paramsurl", messageDetail.getParamsurl());
		intent.putExtra("returnrate", messageDetail.getReturnrate());
		intent.putExtra("returnamount", messageDetail.getReturnamount());
		intent.putExtra("platformid", messageDetail.getPlatformid());
		intent.putExtra("platformurl", messageDetail.getPlatformurl());
		intent.putExtra("platformtitle", messageDetail.getPlatformtitle());

		// NEW_TASK lets startActivity work from any Context. The transition call that follows
		// casts mContext to Activity, so this view must be created with an Activity context.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
		((Activity) mContext).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * 公告
	 */
	class NoticeTitleOnClickListener implements OnClickListener {
		/**
		 * The notice this listener opens when its item is tapped.
		 */
		private RebateMessageDetail messageDetail;
		private Context context;

		public NoticeTitleOnClickListener(Context context, RebateMessageDetail rebateMessageDetail) {
			this.context = context;
			messageDetail = rebateMessageDetail;
		}

		@Override
		public void onClick(View v) {
			// Delegates to the enclosing view, which builds the intent and starts the web
			// activity.
			disPlayNoticeContent(messageDetail);
		}
	}

}
