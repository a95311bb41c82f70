package com.jallenor.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of a screen in adjustResize mode: a clear drop of its height means the soft keyboard
 * opened, a clear rise that it closed, and its OnSoftKeyboardListener is told so.
 */
public class HomeChatLayout extends RelativeLayout {

	/** Height changes smaller than this (dp) are ordinary relayouts, not the keyboard. */
	private static final int KEYBOARD_MIN_DP = 80;

	/**
	 * A single listener; setting another replaces it, and with null nothing is reported.
	 */
	private OnSoftKeyboardListener mListener;

	public HomeChatLayout(Context context) {
		super(context);
	}

	public HomeChatLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HomeChatLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSoftKeyboardListener(OnSoftKeyboardListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The first layout (old size 0) and rotations (width changed) say nothing about the keyboard.
		if (mListener == null || oldh == 0 || w != oldw) {
			return;
		}
		// The threshold in pixels, e.g. 80 dp at density 2 is 160 px.
		int threshold = (int) (KEYBOARD_MIN_DP * getResources().getDisplayMetrics().density);
		// Shrinks or grows of at most the threshold, e.g. 50 px, report nothing.
		if (oldh - h > threshold) {
			mListener.onShown();
		} else if (h - oldh > threshold) {
			mListener.onHidden();
		}
	}

	public interface OnSoftKeyboardListener {
		void onShown();

		void onHidden();
	}
}
