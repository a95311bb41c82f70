package com.jallenor.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for the banner rows; the looping and dot handling are done by its users.
 */
public class BannerViewPager extends ViewPager {

	/**
	 * Both framework constructors exist so it can be built in code or inflated from layout XML.
	 */
	public BannerViewPager(Context context) {
		super(context);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
