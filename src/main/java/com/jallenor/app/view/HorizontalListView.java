/*
 * Keeps one horizontal scroll position, mOffset, counted in content pixels scrolled past the left
 * padding. Drags, flings and setSelection change it and request a layout, and onLayout clamps it
 * to 0..mMaxOffset and places every child from it. Rows are rebuilt from the adapter on setAdapter
 * and on every data change. Touch events reach the children first and then the gesture detector.
 */
package com.jallenor.app.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * AdapterView that lays all rows of its adapter out side by side and scrolls them horizontally by
 * drag and fling; a tap on a row goes to the OnItemClickListener. Meant for short lists (a few
 * photos), so every row is created when the data is set and nothing is recycled.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	/**
	 * Null until setAdapter gets one; with no adapter there are no children, so the tap loop never
	 * reaches getItemId.
	 */
	private ListAdapter mAdapter;
	/**
	 * Can leave 0..mMaxOffset for a moment after a drag, until the next onLayout clamps it.
	 */
	private int mOffset;
	/**
	 * Width by which the rows overflow the space inside the padding, recomputed on each layout; 0
	 * when they fit.
	 */
	private int mMaxOffset;
	private final GestureDetector mGesture;
	private final Scroller mScroller;
	private final Rect mHitRect = new Rect();

	/**
	 * Both a change and an invalidation rebuild every row from the adapter.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	/**
	 * Moves a fling one frame at a time: each run takes the scroller's current x, relays out and
	 * reposts itself, until computeScrollOffset reports the fling finished, which also happens
	 * once onDown force-finishes it.
	 */
	private final Runnable mFlingRunnable = new Runnable() {
		@Override
		public void run() {
			if (mScroller.computeScrollOffset()) {
				mOffset = mScroller.getCurrX();
				requestLayout();
				post(this);
			}
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true claims the gesture, so the later scroll, fling and tap callbacks
				// arrive; a touch also stops any running fling.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				ViewParent parent = getParent();
				// When the move is mostly horizontal, a vertically scrolling parent is asked not
				// to take the gesture over.
				if (parent != null && Math.abs(distanceX) > Math.abs(distanceY)) {
					parent.requestDisallowInterceptTouchEvent(true);
				}
				// distanceX is positive when the finger moves left, so the offset grows and the
				// rows slide left.
				mOffset += (int) distanceX;
				requestLayout();
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The velocity is negated for the same reason; the scroller keeps x within
				// 0..mMaxOffset.
				mScroller.fling(mOffset, 0, (int) -velocityX, 0, 0, mMaxOffset, 0, 0);
				post(mFlingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// The child index equals the adapter position because fillViews adds one child per
				// row, in order.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					child.getHitRect(mHitRect);
					if (mHitRect.contains((int) e.getX(), (int) e.getY())) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mOffset = 0;
		fillViews();
	}

	private void fillViews() {
		// Views are removed and added in layout so no layout is requested per view; a single
		// requestLayout follows.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				// convertView is always null, so every row is a new view.
				View child = mAdapter.getView(i, null, this);
				ViewGroup.LayoutParams params = child.getLayoutParams();
				if (params == null) {
					params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, params, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
		if (position >= 0 && position < getChildCount()) {
			// getLeft already includes the -mOffset shift, so adding mOffset back and taking off
			// the padding gives the row's content x: padding 10, offset 50, a row at content x 300
			// has left 260, and 260 + 50 - 10 = 300. onLayout then clamps it.
			mOffset = getChildAt(position).getLeft() + mOffset - getPaddingLeft();
			requestLayout();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int vPadding = getPaddingTop() + getPaddingBottom();
		int width = getPaddingLeft() + getPaddingRight();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams params = child.getLayoutParams();
			// Rows with a fixed width get exactly that; MATCH_PARENT and WRAP_CONTENT both get an
			// unspecified width, so each such row takes its own size.
			int childWidthSpec = params.width >= 0
					? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, vPadding, params.height));
			width += child.getMeasuredWidth();
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Width is the padding plus all row widths and height is the tallest row plus padding,
		// each fitted to the parent's spec.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height + vPadding, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int contentWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			contentWidth += getChildAt(i).getMeasuredWidth();
		}
		// E.g. rows totalling 900 px in 600 px inside the padding give mMaxOffset 300; rows that
		// fit give 0.
		mMaxOffset = Math.max(0, contentWidth - (right - left - getPaddingLeft() - getPaddingRight()));
		mOffset = Math.max(0, Math.min(mOffset, mMaxOffset));
		int x = getPaddingLeft() - mOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees every event after the children, so a tap on a row still reaches
		// onSingleTapConfirmed; the event counts as handled if either side took it.
		boolean handled = super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev) || handled;
	}
}
