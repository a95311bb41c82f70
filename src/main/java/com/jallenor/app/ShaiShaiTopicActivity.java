/*
 * Shows two swipeable pages for one topic: a "latest" list fragment on page 0 and a "popular" list
 * fragment on page 1. The topic title comes from the "titile" intent extra, and both fragments
 * receive it. A cursor image sits under the two tab containers and slides to the selected page,
 * whether the page changed by a swipe or a tab click; both paths share currIndex so each animation
 * starts where the last one ended. The static SHOW_FLAG records the visible page so refreshData
 * knows which fragments to reload. A publish listener registered in onCreate schedules that reload
 * through mHandler.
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
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

public class ShaiShaiTopicActivity extends FragmentActivity implements
		View.OnClickListener {
	private Button btn_return;
	private ImageView button_shaishai;
	/**
	 * Static, so it outlives this activity; onDestroy resets it to 0 so the next instance agrees
	 * with the pager's default first page.
	 */
	public static int SHOW_FLAG = 0;
	private ViewPager navigation_page;
	private TextView title_name;
	/**
	 * Static so the fragments can read it as their request id without holding this activity.
	 */
	public static int sid;
	ShaishaizuixinFragment shaishaizuixinFragment;
	ShaiShaiRemenFragment shaiShaiRemenFragment;
	private Context mContext;
	private RelativeLayout rl_zuixin_continer;
	private RelativeLayout rl_remen_continer;
	private MyAdapter adapter;
	private FragmentManager manager;
	private int offset = 0;
	private int currIndex = 0;
	private int bmpW;
	private List<Fragment> list = new LinkedList<Fragment>();
	private ImageView imageView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_shaishai_topic);
		TCAgent.onEvent(this, "topic_show");
		mContext = this;
		// Paired with removeListener in onDestroy so the hub does not keep calling a destroyed
		// screen.
		ListenerHub.addListener(publishListener);
		// Must run before initView, because MyOnClickListener computes its step from offset and
		// bmpW when it is constructed.
		InitImageView (this);
		initView();
	}

	private void InitImageView(ShaiShaiTopicActivity context) {
		imageView = (ImageView)context.findViewById(R.id.img_cursor);
		// The cursor's width is taken from the drawable's natural bitmap width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.a).getWidth();		
		DisplayMetrics dm = new DisplayMetrics();  
	    context.getWindowManager().getDefaultDisplay().getMetrics(dm);  
	    int screenW = dm.widthPixels;
	    
		// Centers the cursor within half the screen; for example, a screen 1080 wide and a cursor
		// 200 wide give (540 - 200) / 2 = 170.
		offset = (screenW/2 - bmpW) / 2;	
		Matrix matrix = new Matrix();  
        matrix.postTranslate(offset, 0);  
        imageView.setImageMatrix(matrix);	
	}
	private void initView() {
		String stringExtra = getIntent().getStringExtra("titile");
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		button_shaishai = (ImageView) findViewById(R.id.button_shaishai);
		button_shaishai.setOnClickListener(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(""+stringExtra);

		rl_zuixin_continer = (RelativeLayout) findViewById(R.id.rl_zuixin_continer);
		rl_zuixin_continer.setOnClickListener(new MyOnClickListener(0));

		rl_remen_continer = (RelativeLayout) findViewById(R.id.rl_remen_continer);
		rl_remen_continer.setOnClickListener(new MyOnClickListener(1));

		navigation_page = (ViewPager) findViewById(R.id.navigation_page);
		shaishaizuixinFragment = new ShaishaizuixinFragment(stringExtra);
		shaiShaiRemenFragment = new ShaiShaiRemenFragment(stringExtra);

		list.add(shaishaizuixinFragment);
		list.add(shaiShaiRemenFragment);
		manager = getSupportFragmentManager();
		adapter = new MyAdapter(manager);
		navigation_page.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		// Swipes move the cursor here; tab clicks move it in MyOnClickListener.
		navigation_page.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				SHOW_FLAG = arg0;
				int i = arg0;
				// One tab width, which is half the screen up to integer rounding: 170 * 2 + 200 =
				// 540, so page 1 sits at x = 540.
				int one = offset * 2 + bmpW;
				TranslateAnimation animation = new TranslateAnimation(currIndex
						* one, i * one, 0, 0);
				currIndex = i;
				// Keeps the cursor at its end position; without this it would jump back to the
				// matrix offset when the animation ends.
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}
	@Override
	protected void onResume() {
		TCAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	// 更新数据
	public void refreshData() {
		// Page 0 reloads only the latest list, while page 1 reloads both lists; any other flag
		// value reloads nothing.
		if (SHOW_FLAG == 0) {
			shaishaizuixinFragment.loadData();
		}
		if (SHOW_FLAG == 1) {
			shaishaizuixinFragment.loadData();
			shaiShaiRemenFragment.loadData();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SHOW_FLAG = 0;
		ListenerHub.removeListener(publishListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.button_shaishai:
			TCAgent.onEvent(mContext, "shai_ck");
			Intent intent = new Intent(mContext, SelectMultiPicActivity.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * Pages come from list in insertion order, so position 0 is the latest fragment and position 1
	 * is the popular one.
	 */
	public class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A recreated screen shows the fragments the system restored, so refreshData must reach those.
			Object fragment = super.instantiateItem(container, position);
			if (fragment instanceof ShaishaizuixinFragment) {
				shaishaizuixinFragment = (ShaishaizuixinFragment) fragment;
			} else {
				// The list only ever holds these two fragment types, so anything other than the
				// latest fragment is the popular one.
				shaiShaiRemenFragment = (ShaiShaiRemenFragment) fragment;
			}
			return fragment;
		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;
		/**
		 * Computed once, when the listener is built in initView, rather than on each click.
		 */
		int one = offset * 2 + bmpW;// 偏移量

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			// The index given to the constructor and the container id both pick the same page, so
			// each listener is attached to its matching container.
			switch (v.getId()) {
			case R.id.rl_zuixin_continer:
				navigation_page.setCurrentItem(0, true);
				SHOW_FLAG = 0;
				break;
			case R.id.rl_remen_continer:
				navigation_page.setCurrentItem(1, true);
				SHOW_FLAG = 1;
				break;
			}
			TranslateAnimation animation = new TranslateAnimation(one
					* currIndex, one * index, 0, 0);
			currIndex = index;
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key and finishes directly, so the framework's own back handling does
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			this.finish();
			return true;
		}
			return super.onKeyDown(keyCode, event);
	}

	/**
	 * The handler is created while the activity is constructed, so refreshData runs on the main
	 * thread.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			refreshData();
		};
	};
	PublishImagesListener publishListener = new PublishImagesListener() {
		@Override
		public void onPublishImagesDone() {
			// Waits 800 ms before reloading, through the same message slot each time.
			mHandler.sendEmptyMessageDelayed(0, 800);
		}
	};
}
