package com.jallenor.app.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Countdown text: setTimes takes the remaining time as {hours, minutes, seconds} (a leading day
 * field is also accepted), beginRun counts it down once a second showing "HH:MM:SS", and the
 * OnTimeStopListener is told when it reaches 0.
 */
public class TimeTextView extends TextView {

	/**
	 * Seconds per unit, from seconds (index 0) to days (index 3), matching the fields read from
	 * the end.
	 */
	private static final long[] UNIT_SECONDS = { 1, 60, 60 * 60, 24 * 60 * 60 };

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private long mSeconds;
	private long mEndAt;
	private boolean mRunning;
	private OnTimeStopListener mListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if (!mRunning) {
				return;
			}
			// Counted against the end time, so pauses of the handler do not stretch the countdown.
			long left = (mEndAt - SystemClock.elapsedRealtime() + 999) / 1000;
			if (left <= 0) {
				mRunning = false;
				showTime(0);
				if (mListener != null) {
					mListener.onTimeStop();
				}
			} else {
				showTime(left);
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public TimeTextView(Context context) {
		super(context);
	}

	public TimeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TimeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * The last element is seconds, the ones before it minutes, hours and days.
	 */
	public void setTimes(long[] times) {
		long total = 0;
		for (int i = 0; i < times.length && i < UNIT_SECONDS.length; i++) {
			// E.g. {1, 2, 3} gives 3600 + 120 + 3 = 3723 s; fields before the fourth from the end
			// are ignored, and a negative total becomes 0.
			total += times[times.length - 1 - i] * UNIT_SECONDS[i];
		}
		mSeconds = Math.max(0, total);
		showTime(mSeconds);
	}

	public void beginRun() {
		// Only one chain of ticks at a time; a restart counts from the last setTimes value, not
		// from where the previous run stood.
		mHandler.removeCallbacks(mTick);
		mEndAt = SystemClock.elapsedRealtime() + mSeconds * 1000;
		mRunning = true;
		mHandler.post(mTick);
	}

	public void setOnTimeStopListener(OnTimeStopListener listener) {
		mListener = listener;
	}

	private void showTime(long seconds) {
		long days = seconds / UNIT_SECONDS[3];
		long hours = seconds % UNIT_SECONDS[3] / UNIT_SECONDS[2];
		long minutes = seconds % UNIT_SECONDS[2] / UNIT_SECONDS[1];
		long secs = seconds % UNIT_SECONDS[1];
		String time = String.format("%02d:%02d:%02d", hours, minutes, secs);
		// Days are shown only past 24 h, e.g. 90000 s shows "1天 01:00:00".
		setText(days > 0 ? days + "天 " + time : time);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes a run stopped by detaching; the time is read from the end time, so an expired
		// run stops and reports at once.
		if (mRunning) {
			mHandler.removeCallbacks(mTick);
			mHandler.post(mTick);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// No ticks while detached; mRunning stays set so reattaching resumes.
		mHandler.removeCallbacks(mTick);
		super.onDetachedFromWindow();
	}

	public interface OnTimeStopListener {
		void onTimeStop();
	}
}
