/*
 * Draws one bar that follows the pager. The indicator registers itself as the pager's page change
 * listener, records the page and the scroll fraction from each callback, redraws, and then hands
 * the same call to the forwarded listener. Width comes from the parent; height is a fixed 3 dp
 * plus padding.
 */
package com.jallenor.app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.jallenor.app.R;

/**
 * Tab strip under the tab titles of a ViewPager: the strip is split into one slot per page and the
 * slot of the current page is drawn as a bar that follows the pager while it scrolls. It listens to
 * the pager itself and passes every page event on to the listener set with setOnPageChangeListener.
 */
public class MessageTabIndicator extends View implements PageIndicator {

	private static final int DEFAULT_HEIGHT_DP = 3;

	/**
	 * Setting a pager replaces any page change listener it had, so other code must register
	 * through setOnPageChangeListener instead.
	 */
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Page at the bar's left edge; together with mPageOffset, the fraction 0..1 toward the next
	 * page, it places the bar.
	 */
	private int mCurrentPage;
	private float mPageOffset;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MessageTabIndicator(Context context) {
		this(context, null);
	}

	public MessageTabIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(context.getResources().getColor(R.color.color_title));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Same pager: nothing to re-register.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			// Detaches from the old pager by clearing its listener.
			mViewPager.setOnPageChangeListener(null);
		}
		mViewPager = view;
		if (view != null) {
			view.setOnPageChangeListener(this);
			mCurrentPage = view.getCurrentItem();
		}
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager != null) {
			// The pager may also report this through onPageSelected; the fields are set here as
			// well, so the bar moves even without a pager.
			mViewPager.setCurrentItem(item);
		}
		mCurrentPage = item;
		mPageOffset = 0;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		mCurrentPage = position;
		mPageOffset = positionOffset;
		invalidate();
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		mCurrentPage = position;
		mPageOffset = 0;
		invalidate();
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		// The dp height is rounded to the nearest pixel: 3 dp at density 1.5 gives (int)(4.5 +
		// 0.5) = 5.
		int height = (int) (DEFAULT_HEIGHT_DP * getResources().getDisplayMetrics().density + 0.5f)
				+ getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		PagerAdapter adapter = mViewPager == null ? null : mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		// With no pager, no adapter or no pages nothing is drawn, which also avoids dividing by
		// zero.
		if (count == 0) {
			return;
		}
		float slot = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
		// E.g. 300 px inside the padding and 3 pages give 100 px slots; page 0 half scrolled puts
		// the bar at 50..150.
		float left = getPaddingLeft() + (mCurrentPage + mPageOffset) * slot;
		canvas.drawRect(left, getPaddingTop(), left + slot, getHeight() - getPaddingBottom(), mPaint);
	}
}
