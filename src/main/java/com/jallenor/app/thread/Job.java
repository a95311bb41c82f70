package com.jallenor.app.thread;

import com.jallenor.app.thread.pool.ThreadPool;

/**
 * A unit of work submitted to a ThreadPool. The pool runs getRunnable(); if the job has a
 * maximum time and is still unfinished when it passes, the pool calls onTimeOut() and cancel().
 */
public class Job {

	private final Runnable mRunnable;
	private final long mMaxTime;
	/**
	 * These flags cross threads. The worker writes mFinish and cancel() writes mCanceled, so
	 * volatile makes each write visible to the other side.
	 */
	private volatile boolean mFinish;
	private volatile boolean mCanceled;
	private ThreadPool mThreadPool;

	/**
	 * @param task
	 *            the work to run
	 * @param maxTime
	 *            time limit in milliseconds, 0 for none
	 */
	public Job(Runnable task, long maxTime) {
		this.mMaxTime = maxTime;
		// Wrapping here makes every run check the cancel flag first and mark the job finished,
		// even when the task throws.
		this.mRunnable = new Wrapper(task);
	}

	private class Wrapper implements Runnable {
		private final Runnable task;

		Wrapper(Runnable task) {
			this.task = task;
		}

		@Override
		public void run() {
			try {
				// A job cancelled before its thread reaches it skips the task but still ends up
				// finished.
				if (!mCanceled) {
					task.run();
				}
			} finally {
				mFinish = true;
			}
		}
	}

	public Runnable getRunnable() {
		return mRunnable;
	}

	public long getMaxTime() {
		return mMaxTime;
	}

	public boolean isFinish() {
		return mFinish;
	}

	public void setThreadPool(ThreadPool threadPool) {
		this.mThreadPool = threadPool;
	}

	/**
	 * Stops the job: it is taken out of its pool (interrupting it if it is running) and will not
	 * start any more.
	 */
	public void cancel() {
		mCanceled = true;
		if (mThreadPool != null) {
			mThreadPool.remove(this);
		}
	}

	/**
	 * Called on the main thread when the job ran past its maximum time; the job is cancelled
	 * right after.
	 */
	public void onTimeOut() {
	}
}
