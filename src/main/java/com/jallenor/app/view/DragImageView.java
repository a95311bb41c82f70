/*
 * onTouchEvent runs a small state machine in mMode: one finger drags through moveBy, a second
 * finger switches to zoom through setScaleX/Y, and lifting any finger ends the gesture. Movement
 * is applied as translation and scale, so getLeft and getTop stay fixed for the bounds check.
 */
package com.jallenor.app.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

/**
 * ImageView the user can move with one finger and zoom with two (0.5x to 3x). Its centre is kept
 * inside the screen area set by setScreen_W/setScreen_H, or inside its parent when that is larger.
 * A tap without moving closes the activity set with setmActivity.
 */
public class DragImageView extends ImageView {

	private static final float MIN_SCALE = 0.5f;
	private static final float MAX_SCALE = 3f;

	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_ZOOM = 2;

	private Activity mActivity;
	/**
	 * Zero means unset; the parent's size is then the only bound.
	 */
	private int screen_W, screen_H;

	private int mMode = MODE_NONE;
	private float mLastX, mLastY;
	private float mDownX, mDownY;
	private boolean mMoved;
	private float mStartDistance;
	private float mStartScale;
	private final int mTouchSlop;

	public DragImageView(Context context) {
		this(context, null);
	}

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setmActivity(Activity activity) {
		mActivity = activity;
	}

	public void setScreen_W(int screen_W) {
		this.screen_W = screen_W;
	}

	public void setScreen_H(int screen_H) {
		this.screen_H = screen_H;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mMode = MODE_DRAG;
			mMoved = false;
			// Raw screen coordinates are used because view-relative ones shift as the view itself
			// is translated, which would feed back into each delta.
			mDownX = mLastX = event.getRawX();
			mDownY = mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			float distance = spacing(event);
			// Fingers closer than 10px are ignored, so mStartDistance is never near zero when it
			// divides the scale below.
			if (distance > 10f) {
				mMode = MODE_ZOOM;
				mMoved = true;
				mStartDistance = distance;
				mStartScale = getScaleX();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (mMode == MODE_DRAG) {
				float x = event.getRawX();
				float y = event.getRawY();
				if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
					mMoved = true;
				}
				moveBy(x - mLastX, y - mLastY);
				mLastX = x;
				mLastY = y;
			} else if (mMode == MODE_ZOOM && event.getPointerCount() > 1) {
				// Example: a start distance of 200px at scale 1 and a current distance of 500px
				// give 2.5; 700px would give 3.5, which is clamped to 3.
				float scale = mStartScale * spacing(event) / mStartDistance;
				scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
				setScaleX(scale);
				setScaleY(scale);
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The remaining finger does not take over, so the image does not jump.
			mMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_UP:
			// Only a drag that stayed within the touch slop closes the activity. After a pinch the
			// mode is NONE, so lifting the last finger does nothing.
			if (mMode == MODE_DRAG && !mMoved && mActivity != null) {
				mActivity.finish();
			}
			mMode = MODE_NONE;
			break;
		case MotionEvent.ACTION_CANCEL:
			mMode = MODE_NONE;
			break;
		}
		// Every event is consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}

	private void moveBy(float dx, float dy) {
		View parent = getParent() instanceof View ? (View) getParent() : null;
		int boundW = Math.max(screen_W, parent == null ? 0 : parent.getWidth());
		int boundH = Math.max(screen_H, parent == null ? 0 : parent.getHeight());
		float tx = getTranslationX() + dx;
		float ty = getTranslationY() + dy;
		float centerX = getLeft() + getWidth() / 2f;
		float centerY = getTop() + getHeight() / 2f;
		if (boundW > 0) {
			// Keeps the centre inside 0..boundW. Example: left 0 and width 200 give centerX 100,
			// so with boundW 1080, tx stays within -100..980.
			tx = Math.max(-centerX, Math.min(boundW - centerX, tx));
		}
		if (boundH > 0) {
			ty = Math.max(-centerY, Math.min(boundH - centerY, ty));
		}
		setTranslationX(tx);
		setTranslationY(ty);
	}

	private static float spacing(MotionEvent event) {
		// With a single pointer there is no index 1 to read, so the distance is 0.
		if (event.getPointerCount() < 2) {
			return 0f;
		}
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}
