/*
 * On each scroll change it calls exactly one of the top and not-top callbacks, and also the bottom
 * callback when the content's end is in view. Each fires again on every further change, so
 * listeners see repeated calls.
 */
package com.jallenor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that tells its ISmartScrollChangedListener, on every scroll change, whether it is at
 * the top or not, and when it has reached the bottom.
 */
public class SmartScrollView extends ScrollView {

	private ISmartScrollChangedListener mListener;

	public SmartScrollView(Context context) {
		super(context);
	}

	public SmartScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScanScrollChangedListener(ISmartScrollChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mListener == null) {
			return;
		}
		if (t <= 0) {
			mListener.onScrolledToTop();
		} else {
			mListener.onScrolledNotToTop();
		}
		View child = getChildAt(0);
		// The bottom is reached when the scroll position plus the visible height inside the
		// padding covers the child: an 800 px view with a 2000 px child reports it from t = 1200
		// on.
		if (child != null && t + getHeight() - getPaddingTop() - getPaddingBottom() >= child.getMeasuredHeight()) {
			mListener.onScrolledToBottom();
		}
	}

	public interface ISmartScrollChangedListener {
		void onScrolledToBottom();

		void onScrolledToTop();

		void onScrolledNotToTop();
	}
}
