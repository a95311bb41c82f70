/*
 * Two-tab screen of friend posts. A ViewPager holds a FriendsTrendsFragment at position 0 and a
 * SameGameTrendsFragment at position 1, two header areas switch tabs, and a cursor image slides
 * under the selected one. The static SHOW_FLAG records the visible tab and decides which fragments
 * refreshData reloads; onDestroy resets it to 0. A publish listener, added to ListenerHub in
 * onCreate and removed in onDestroy, triggers a delayed refresh through mHandler. A share button
 * opens the multi-picture picker, and TCAgent records visits and clicks.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.listener.ListenerHub;
import com.jallenor.app.listener.PublishImagesListener;

import java.util.LinkedList;
import java.util.List;

public class PlayFriendsActivity extends FragmentActivity implements View.OnClickListener{
	//Flag
	public static int sid = 0;
	/**
	 * Static, so one value is shared by all instances of this screen and stays set until onDestroy
	 * resets it.
	 */
	public static int SHOW_FLAG = 0; // 0:朋友动态 1:同玩
	//
	private ViewPager navigation_page;
	private MyAdapter adapter;
	FriendsTrendsFragment friendsTrendsFragment;//朋友动态
	SameGameTrendsFragment sameGameTrendsFragment;//同玩
	
	private ImageView imageView;
	/**
	 * Tab index the cursor currently sits under; it is the start point of the next slide
	 * animation.
	 */
	private int currIndex = 0;
	private int bmpW;
	private int offset = 0; 
	
	private FragmentManager manager;
	private List<Fragment> list = new LinkedList<Fragment>();
	private Button btn_return;
	private ImageView button_shaishai;
	private RelativeLayout rl_zuixin_continer;
	private TextView title_name;
	private RelativeLayout rl_remen_continer;
	private Context mContext;
	
	/**
	 * Created on the main thread, so handleMessage runs there; any message triggers refreshData,
	 * since the message's what value is not checked.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			refreshData();	
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_playfriends);
		mContext = this;
		TCAgent.onEvent(mContext, "topic_show");
		ListenerHub.addListener(publishListener);
		InitImageView(this);
		initView();
	}
	
	private void InitImageView(PlayFriendsActivity context) {
		imageView = (ImageView) context.findViewById(R.id.img_cursor);
		// The drawable is decoded only to read its width, which is used as the cursor width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a)
				.getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		// Centres the cursor within half the screen: with a 1080 px screen and a 100 px bitmap,
		// (540 - 100) / 2 = 220 px from the left.
		offset = (int) ((screenW / 2 - bmpW) / 2);
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
		
	}
	
	private void initView() {
		
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		button_shaishai = (ImageView)findViewById(R.id.button_shaishai);
		button_shaishai.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("玩友动态");
		
		rl_zuixin_continer = (RelativeLayout)findViewById(R.id.rl_zuixin_continer);
		rl_zuixin_continer.setOnClickListener(new MyOnClickListener(0));
		rl_remen_continer = (RelativeLayout) findViewById(R.id.rl_remen_continer);
		rl_remen_continer.setOnClickListener(new MyOnClickListener(1));
		
		navigation_page = (ViewPager)findViewById(R.id.navigation_page);
		
		// The order of adds fixes the page positions: 0 is friends, 1 is same-game. These match
		// the SHOW_FLAG values and the MyOnClickListener indexes.
		friendsTrendsFragment = new FriendsTrendsFragment("");
		sameGameTrendsFragment = new SameGameTrendsFragment("");
		list.add(friendsTrendsFragment);
		list.add(sameGameTrendsFragment);
		manager = getSupportFragmentManager();
		adapter = new MyAdapter(manager);
		navigation_page.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		
		navigation_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int postion) {
				SHOW_FLAG = postion;
				int i = postion;
				// offset * 2 + bmpW equals half the screen width (220 * 2 + 100 = 540 in the
				// earlier example), so moving from tab 0 to tab 1 slides the cursor from x 0 to x
				// 540.
				int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
				Animation animation = new TranslateAnimation(one * currIndex, one
						* i, 0, 0);
				currIndex = i;
				// fillAfter keeps the cursor at the end position after the 300 ms animation,
				// because the view itself is never moved.
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);
			}

		});
	}
	protected void onResume() {
		TCAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	PublishImagesListener publishListener = new PublishImagesListener() {
		
		@Override
		public void onPublishImagesDone() {
			// The reload runs 800 ms after publishing finishes, on the main thread through
			// mHandler.
			mHandler.sendEmptyMessageDelayed(0, 800);	
		}
	};
	
	public void refreshData(){
		// SHOW_FLAG 0 reloads only the friends tab, and 1 reloads both tabs; any other value
		// reloads nothing.
		if(SHOW_FLAG == 0){
			friendsTrendsFragment.loadData();
		}
		if(SHOW_FLAG == 1){
			friendsTrendsFragment.loadData();
			sameGameTrendsFragment.loadData();
		}
		
	}
	
	//Runnable
	Runnable FriendRunn = new Runnable() {
		
		@Override
		public void run() {
			friendsTrendsFragment.loadData();
		}
	};
	
	Runnable SameGameRunn = new Runnable() {
		
		@Override
		public void run() {
			sameGameTrendsFragment.loadData();
		}
	};
	
	

	@Override
	protected void onDestroy() {
		SHOW_FLAG = 0;
		ListenerHub.removeListener(publishListener);
		super.onDestroy();
	}
	
	/**
	 * Serves pages straight from list by position, so getCount and getItem follow its two entries.
	 */
	public class MyAdapter extends FragmentStatePagerAdapter {
		public MyAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Fragment getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A recreated screen shows the fragments the system restored, so refreshData must reach those.
			Object fragment = super.instantiateItem(container, position);
			// Any fragment that is not a FriendsTrendsFragment is cast to SameGameTrendsFragment.
			if (fragment instanceof FriendsTrendsFragment) {
				friendsTrendsFragment = (FriendsTrendsFragment) fragment;
			} else {
				sameGameTrendsFragment = (SameGameTrendsFragment) fragment;
			}
			return fragment;
		}

		public int getItemPosition(Object object) {
			// POSITION_NONE makes every notifyDataSetChanged drop the current pages and create
			// them again.
			return POSITION_NONE;
	    }

	}
	
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		/**
		 * Computed when the listener is constructed. initView builds both listeners after
		 * InitImageView has set offset and bmpW, so those values are already in place.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {

			// The branch is chosen by the clicked view's id; index only drives the cursor
			// animation.
			switch (v.getId()) {
			case R.id.rl_zuixin_continer:
				navigation_page.setCurrentItem(0,true);
				SHOW_FLAG = 0;
				// The reload is posted 500 ms later on the main thread. Repeated clicks each post
				// another run, because postDelayed does not merge them.
				mHandler.postDelayed(FriendRunn, 500);
				break;
			case R.id.rl_remen_continer:
				TCAgent.onEvent(mContext, "SameFriends");
				navigation_page.setCurrentItem(1,true);
				SHOW_FLAG = 1;
				mHandler.postDelayed(SameGameRunn, 500);
				break;
			default:
				break;
			}
			// The cursor slides from the old tab's x to the clicked tab's x, for example from 0 to
			// 540 when going to tab 1.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* index, 0, 0);
			currIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.button_shaishai:
			TCAgent.onEvent(mContext, "shai_ck");
			// The boolean extra tells SelectMultiPicActivity that it was opened from this screen.
			Intent intent = new Intent(mContext, SelectMultiPicActivity.class);
			intent.putExtra("isPlayFriendsActivity", true);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
}
