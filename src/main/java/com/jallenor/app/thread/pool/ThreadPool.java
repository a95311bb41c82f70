/*
 * Wraps a ThreadPoolExecutor so Jobs can be submitted, timed out, cancelled singly or all at once,
 * and shut down. put schedules an optional timeout on a shared main-thread Handler and records
 * each job's Future in a weak map. remove and purge use that map to cancel jobs. Subclasses pass
 * pool sizes through the constructor and override resetInstance, so that restart can replace a
 * shut-down pool.
 */
package com.jallenor.app.thread.pool;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jallenor.app.thread.Job;

import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class ThreadPool {
	private static final int MSG_TIMEOUT = 1;
	protected static final String TAG = ThreadPool.class.getSimpleName();

	/**
	 * This Handler is static and bound to the main looper, so timeout callbacks for every pool run
	 * on the UI thread. cancel is called on each timeout, even if the job had already finished.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TIMEOUT: {
				Job job = (Job) msg.obj;
				if (job != null) {
					if (!job.isFinish()) {
						job.onTimeOut();
					}
					job.cancel();
				}
				break;
			}
			}
		};
	};
	/**
	 * 当前提交的任务及其Future
	 */
	private WeakHashMap<Job, Future<?>> mThreads = new WeakHashMap<Job, Future<?>>();

	/**
	 * 执行线程、同时感知多个线程的状态
	 */
	private ThreadPoolExecutor mPool;

	private ThreadPool() {
	}

	/**
	 * The capacity of 30 shapes growth. With 10 core and 100 max threads and no job finishing,
	 * jobs 1–10 start threads, 11–40 wait here, 41–130 add threads, and later ones reach the
	 * rejection handler.
	 */
	private ArrayBlockingQueue<Runnable> mBlockQueue = new ArrayBlockingQueue<Runnable>(
			30);

	/**
	 * 构造方法
	 * 
	 * @param corePoolSize
	 *            核心线程数
	 * @param maximumPoolSize
	 *            最大线程数
	 * @param keepAliveTime
	 *            存活时间
	 * @param threadPriority
	 *            线程优先级
	 */
	public ThreadPool(final int corePoolSize, final int maximumPoolSize,
			boolean allowCoreThreadTimeOut, long keepAliveTime,
			final int threadPriority) {
		mPool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize,
				keepAliveTime, TimeUnit.SECONDS, mBlockQueue,
				new ThreadFactory() {

					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r);
						t.setPriority(threadPriority);
						return t;
					}
				}, new RejectedExecutionHandler() {

					@Override
					public void rejectedExecution(Runnable r,
							ThreadPoolExecutor executor) {
						// Rejection is not thrown back to put; the Future returned by submit is
						// simply never run.
						executor.remove(r);
					}
				});
		// allowCoreThreadTimeOut exists only from API level 9, so below that level core threads
		// never time out.
		if (Build.VERSION.SDK_INT >= 9) {
			mPool.allowCoreThreadTimeOut(allowCoreThreadTimeOut);
		}
	}

	/**
	 * 构造方法
	 * 
	 * @param corePoolSize
	 *            ：核心线程数
	 * @param maximumPoolSize
	 *            ：最大线程数
	 * @param keepAliveTime
	 *            ：存活时间
	 * @param threadPriority
	 *            ：线程优先级
	 */
	public ThreadPool(final int corePoolSize, final int maximumPoolSize,
			long keepAliveTime, final int threadPriority) {
		this(corePoolSize, maximumPoolSize, false, keepAliveTime,
				threadPriority);
	}

	/**
	 * 提交任务
	 * */
	public void put(Job job) {
		if (null != job) {
			// The timeout message is queued before submission and stays queued after the job
			// completes. The handler checks isFinish instead.
			if (job.getMaxTime() > 0) {
				// 设置超时
				Message msg = mHandler.obtainMessage(MSG_TIMEOUT, job);
				mHandler.sendMessageDelayed(msg, job.getMaxTime());
			}
			Future<?> future = mPool.submit(job.getRunnable());
			job.setThreadPool(this);
			// The map holds its keys weakly, so an entry disappears once nothing else references
			// the job.
			mThreads.put(job, future);
		}
	}

	/**
	 * 移除任务
	 * 
	 * @param job
	 */
	public void remove(Job job) {
		if (null != job) {
			Future<?> future = mThreads.remove(job);
			if (future != null) {
				// cancel(true) interrupts the job's thread if the job is already running.
				future.cancel(true);
			}
			mPool.remove(job.getRunnable());
		}
	}

	/**
	 * 取消并清空所有任务
	 * */
	synchronized void purge() {
		// Drops cancelled tasks from the executor queue, clears whatever is still waiting, then
		// cancels running jobs through the map.
		mPool.purge();
		mBlockQueue.clear();
		if (!mThreads.isEmpty()) {
			for (Iterator<Job> it = mThreads.keySet().iterator(); it.hasNext();) {
				Job job = it.next();
				Future<?> future = mThreads.get(job);
				if (future != null) {
					future.cancel(true);
				}
			}
			mThreads.clear();
		}
	}

	/**
	 * shutdown：Executor 的生命周期可以通过 ExecutorService 方法来控制
	 */
	public void shutdown() {
		purge();
		mPool.shutdown();
	}

	/**
	 * resetInstance does nothing in this class; only a subclass override can build a replacement
	 * after the shutdown.
	 */
	public void restart() {
		shutdown();
		resetInstance();
	}

	protected void resetInstance() {

	}

}
