/*
 * Passes each horizontal scroll change, after the base class has handled it, to a single listener
 * that also receives this view, so it can tell which view scrolled.
 */
package com.jallenor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.jallenor.app.listener.SearchTypeScrollViewListener;

/**
 * HorizontalScrollView that reports every scroll change to its SearchTypeScrollViewListener.
 */
public class SearchTypeScrollView extends HorizontalScrollView {

	private SearchTypeScrollViewListener mListener;

	public SearchTypeScrollView(Context context) {
		super(context);
	}

	public SearchTypeScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SearchTypeScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollViewListener(SearchTypeScrollViewListener listener) {
		mListener = listener;
	}

	/**
	 * Without a listener, only the base class handles the change.
	 */
	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (mListener != null) {
			mListener.onScrollChanged(this, x, y, oldx, oldy);
		}
	}
}
