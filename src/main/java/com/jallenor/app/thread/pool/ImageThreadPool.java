/*
 * Lazily created process-wide singleton ThreadPool with 10 core threads, up to 100 threads, a
 * 10-second keep-alive and thread priority 4. The static submit, stop and clear calls all go
 * through getInstance, and restart rebuilds the pool through resetInstance.
 */
package com.jallenor.app.thread.pool;

import com.jallenor.app.thread.Job;

/**
 * 图片加载线程
 * 
 */
public class ImageThreadPool extends ThreadPool {
	private static final int CORE_THREAD_COUNT = 10;
	private static final int MAX_THREAD_COUNT = 100;
	private static final int KEEP_ALIVE_TIME = 10;
	protected static final String TAG = ImageThreadPool.class.getSimpleName();

	private static ImageThreadPool instance;

	private ImageThreadPool() {
		super(CORE_THREAD_COUNT, MAX_THREAD_COUNT, false, KEEP_ALIVE_TIME, 4);
	}

	public static ImageThreadPool getInstance() {
		if (instance != null) {
			return instance;
		} else {
			synchronized (ImageThreadPool.class) {
				if (instance == null) {
					instance = new ImageThreadPool();
				}
			}
		}
		return instance;
	}

	@Override
	protected void resetInstance() {
		super.resetInstance();
		// The field is cleared before getInstance is called, so a fresh pool replaces the one just
		// shut down.
		instance = null;
		getInstance();
	}

	public static void submit(Job job) {
		getInstance().put(job);
	}

	public static void stop() {
		getInstance().shutdown();
	}

	public static void clear() {
		getInstance().purge();
	}
}
