/*
 * Shows a swipeable onboarding tour of four images that wraps around endlessly, with a row of
 * small dots marking the current image. onCreate builds one dot and one full-size image view per
 * drawable, then hands the images to an adapter that reports a huge count and maps every position
 * onto the four views with modulo. Starting far into that range lets the user swipe in either
 * direction, and each page change refreshes the dots.
 */
package com.jallenor.app;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

public class GuideActivity extends SherlockFragmentActivity implements ViewPager.OnPageChangeListener {

	private ViewPager _viewPager;
	private ImageView[] _tips;
	private ImageView[] _mImageViews;
	private int[] _imgIdArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.guide_newbie_activity);
		ViewGroup group = (ViewGroup) findViewById(R.id.viewGroup);
		_viewPager = (ViewPager) findViewById(R.id.viewPager);
		// The length of this array sets both the dot count and the page count, so adding a
		// drawable adds a page and a dot.
		_imgIdArray = new int[] { R.drawable.jackaroo1, R.drawable.jackaroo2, R.drawable.jackaroo3, R.drawable.jackaroo4 };
		_tips = new ImageView[_imgIdArray.length];
		for (int i = 0; i < _tips.length; i++) {
			ImageView imageView = new ImageView(this);
			// Each dot is sized 10 by 10 pixels.
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(10, 10);
			imageView.setLayoutParams(params);
			_tips[i] = imageView;
			if (i == 0) {
				_tips[i].setBackgroundResource(R.drawable.img_indicator_focused);
			} else {
				_tips[i].setBackgroundResource(R.drawable.img_indicator_focused);
			}
			group.addView(imageView);
		}
		_mImageViews = new ImageView[_imgIdArray.length];
		for (int i = 0; i < _mImageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			_mImageViews[i] = imageView;
			imageView.setBackgroundResource(_imgIdArray[i]);
		}
		_viewPager.setAdapter(new myGuideAdapter());
		_viewPager.setOnPageChangeListener(this);
		// Starting at length*100, which is 400 for four images, leaves hundreds of pages to swipe
		// back through, and 400 % 4 = 0 opens the tour on the first image.
		_viewPager.setCurrentItem((_mImageViews.length) * 100);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Pager positions are virtual: position 403 maps to image 403 % 4 = 3.
		setImageBackground(position % _mImageViews.length);

	}

	/**
	 * Marks exactly one dot focused and all others unfocused; selectItems is expected to lie in
	 * 0..length-1.
	 */
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < _tips.length; i++) {
			if (i == selectItems) {
				_tips[i].setBackgroundResource(R.drawable.img_indicator_focused);
			} else {
				_tips[i].setBackgroundResource(R.drawable.img_indicator_unfocused);
			}
		}
	}

	public class myGuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reporting Integer.MAX_VALUE makes the pager feel endless, although only four views
			// exist.
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(_mImageViews[position % _mImageViews.length]);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(_mImageViews[position % _mImageViews.length], 0);

			return _mImageViews[position % _mImageViews.length];
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with a slide animation, and super still receives the event.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		}
		return super.onKeyDown(keyCode, event);
	}

}
