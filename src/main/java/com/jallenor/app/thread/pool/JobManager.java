/*
 * Exposes one shared ThreadPool through static calls: submit and stop each fetch the lazily
 * created instance, then queue a job or shut the pool down; resetInstance swaps in a fresh pool.
 */
package com.jallenor.app.thread.pool;

import com.jallenor.app.thread.Job;

/**
 * 线程池管理类,供外界调用，提交任务使用的类
 * 
 */
public class JobManager extends ThreadPool {
	private static final int MAX_THREAD_COUNT = 8;
	protected static final String TAG = JobManager.class.getSimpleName();

	private static JobManager instance;

	private JobManager() {
		super(2, MAX_THREAD_COUNT, 3, Thread.NORM_PRIORITY);
	}

	public static JobManager getInstance() {
		if (instance != null) {
			return instance;
		} else {
			// The second null check under the class lock keeps racing first callers from building
			// two pools.
			synchronized (JobManager.class) {
				if (instance == null) {
					instance = new JobManager();
				}
			}
		}
		return instance;
	}

	@Override
	protected void resetInstance() {
		super.resetInstance();
		instance = null;
		// Builds the replacement pool immediately, so the next submit finds it ready.
		getInstance();
	}

	public static void submit(Job job) {
		getInstance().put(job);
	}

	/**
	 * 停止所有线程
	 */
	public static void stop() {
		// Creates a pool first if none exists yet.
		getInstance().shutdown();
	}

}
