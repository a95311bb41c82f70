/*
 * Shows the photos of an ActionData passed in the intent as full-screen swipeable pages, starting
 * at the index the caller gives and showing a "current/total" counter. initView inflates one page
 * per photo up front, starts each image loading asynchronously with Universal Image Loader, and
 * then hands the pages to the ViewPager. Leaving the screen by the back icon or the back key first
 * calls ListenerHub.notifyPraiseChange with feedId and false, then finishes.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.jallenor.app.adapter.MyPageAdapter;
import com.jallenor.app.bean.ActionData;
import com.jallenor.app.bean.Photo;
import com.jallenor.app.listener.ListenerHub;

import java.util.ArrayList;
import java.util.List;

/*
 *
 *  认识大神的专辑大图
 */
public class ShowBigImageActivity extends Activity {

	private Context mContext;
	private Resources mRes;
	private LayoutInflater mInflater;

	//底部布局
	private RelativeLayout layout_bottom;
	private TextView txtIndex;
	private TextView txtNum;
	private TextView txtDesc;
	private ImageView iv_back;

	private ViewPager pager;
	private List<View> listViews = null;

	private int mIndex; // 当前第几张
	private ActionData mDetail;
	private int mSize = 0;
	private MyPageAdapter adapter;


	private String mAlbumId = "";
	private int feedId = 0;

	/**
	 * Message code that mHandler checks after it removes the loading dialog.
	 */
	private final int  TAG_LOAD_SUCCESS   = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_big_pic);
		mContext = ShowBigImageActivity.this;
		mRes = getResources();
		mInflater = LayoutInflater.from(mContext);
		initView();
	}
	
	private void initView() {
		layout_bottom = (RelativeLayout) findViewById(R.id.layout_bottom);
		layout_bottom.setVisibility(View.GONE);

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ListenerHub.notifyPraiseChange(feedId, false);
				finish();
			}
		});

		Intent intent = getIntent();
		mIndex = intent.getIntExtra("index", 0);
		// Requires a serializable "data" extra, because getPhotos is called on it with no null
		// check.
		mDetail = (ActionData) intent.getSerializableExtra("data");

		//图片列表
		List<Photo> picList = mDetail.getPhotos();
		mSize = picList.size();

		txtIndex = (TextView) findViewById(R.id.txt_top);
		txtNum = (TextView) findViewById(R.id.txt_num);
		txtDesc = (TextView) findViewById(R.id.txt_desc);
		txtDesc.setVisibility(View.GONE);

		// The list is created only when absent, and every photo page below is appended to it.
		if (listViews == null)
			listViews = new ArrayList<View>();
		
		for (int index = 0; index < mSize; index++) {

			View view = mInflater.inflate(R.layout.view_show_big_pic, null);

			ImageView  imgPic      = (ImageView)view.findViewById(R.id.img_view_pic);
			// Declared final so the anonymous loading listener can hide this page's own spinner.
			final ProgressBar progressBar =(ProgressBar)view.findViewById(R.id.loading_view);


			// Loading finishes later on its own; failure, completion and cancellation all hide the
			// spinner, and a start needs no action.
			ImageLoader.getInstance().displayImage(picList.get(index).getFilepath(), imgPic,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String arg0, View arg1) {
						}

						@Override
						public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                            progressBar.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String arg0, View arg1) {
							progressBar.setVisibility(View.GONE);
						}
					});
			listViews.add(view);
		}
		
		pager = (ViewPager) findViewById(R.id.viewpager);
		pager.setOnPageChangeListener(pageChangeListener);
		adapter = new MyPageAdapter(listViews);
		pager.setAdapter(adapter);
		// The title is set directly for the starting page instead of waiting for the change
		// listener to report it.
		pager.setCurrentItem(mIndex);
		setPicTitle(mIndex);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageSelected(int position) {
			setPicTitle(position);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};

	private void setPicTitle(int index) {
		mIndex = index;
		StringBuilder sb = new StringBuilder();
		// Converts the zero-based index to one-based, so index 0 of 5 photos shows "1/5".
		sb.append(mIndex + 1).append("/").append(mSize);
		txtIndex.setText(sb.toString());
	}

	/**
	 * Refreshes the parent layout and brings the view to the front so the animation draws above
	 * its siblings; fillAfter false returns the view to its normal state when the animation ends.
	 */
	private void showPraiseAnimation(View view) {
		View parentView = (View) view.getParent();
		parentView.requestLayout();
		parentView.invalidate(); 
		view.bringToFront();

		Animation mAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_praise);
		mAnim.setFillAfter(false);
		view.startAnimation(mAnim);
	}

	/**
	 * Callback contract carrying a feed id and whether that feed is now praised.
	 */
	public interface PraiseClickListener {
		public void onPraiseChange(int feedId, boolean isPraised);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Reports the praise state before finishing, the same as the back icon does.
			ListenerHub.notifyPraiseChange(feedId, false);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The loading dialog is removed for any message, before the switch looks at its code.
			DialogHelper.removeLoadingDialog();
			switch (msg.what) {
			case TAG_LOAD_SUCCESS:
				break;
			}
		}
	};
}
