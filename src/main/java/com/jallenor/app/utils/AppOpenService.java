/*
 * Runs as a foreground service that checks whether a given package stays running for a required
 * number of seconds, then broadcasts the outcome. onStartCommand reads packageName and openTime
 * and posts a first check after 3 seconds. The handler then calls appIsOpen and reposts itself
 * every 5 seconds until the elapsed time exceeds openTime or the app is no longer found. It then
 * broadcasts status "true" or "false" on the shared resultIntent. startTime is set on the first
 * successful check and reset by each new start command. getTaskInfos is a separate static helper
 * that lists running processes with memory, label and icon.
 */
package com.jallenor.app.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jaredrummler.android.processes.ProcessManager;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jallenor.app.R;
import com.jallenor.app.bean.TaskInfo;

import java.util.ArrayList;
import java.util.List;

public class AppOpenService extends Service {

	private Handler mHandler;
	private long startTime;
	private long endTime;
	private Context mContext;

	private String packageName;
	private int openTime;

	/**
	 * One intent is reused for every result broadcast, and its status extra is overwritten each
	 * time.
	 */
	private Intent resultIntent = new Intent("com.jallenor.app.APPOPENRECEIVER");

	public AppOpenService() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.what == 0) {
					boolean isOpen = appIsOpen();
					if (isOpen) {

						endTime = System.currentTimeMillis();

						// The next poll is queued before the threshold test, so the
						// removeCallbacksAndMessages below cancels it once the target is met.
						// Example with openTime 30: the first check at about 3 s sets startTime.
						// Success comes at the first later check whose gap from it exceeds 30000
						// ms, around the 33 s or 38 s poll.
						mHandler.sendEmptyMessageDelayed(0, 5000);

						if ((endTime - startTime) > (openTime * 1000)) {
							mHandler.removeCallbacksAndMessages(null);
							resultIntent.putExtra("status", "true");
							Log.e("xinplus", "领取奖励成功！");
							sendBroadcast(resultIntent);
						}
					} else {
						mHandler.removeCallbacksAndMessages(null);
						resultIntent.putExtra("status", "false");
						Log.e("xinplus", "领取奖励失败！");
						sendBroadcast(resultIntent);
					}
				}
			}
		};
	}

	@Override
	public void onCreate() {
		mContext = this;
		startTime = 0l;
		endTime = 0l;
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Clears any polling left from an earlier start, so only the newest request is tracked.
		mHandler.removeCallbacksAndMessages(null);

		packageName = intent == null ? null : intent
				.getStringExtra("packageName");
		openTime = intent == null ? 0 : intent.getIntExtra("openTime", 0);

		startTime = 0l;
		endTime = 0l;

		// A missing package name or zero seconds fails at once, and no polling starts.
		if (TextUtils.isEmpty(packageName) || openTime == 0) {
			resultIntent.putExtra("status", "false");
			Log.e("xinplus", "领取奖励失败！");
			sendBroadcast(resultIntent);
		} else {
			mHandler.sendEmptyMessageDelayed(0, 3000);
		}
		Notification notification = new Notification(R.drawable.ic_launcher,
				"心加", System.currentTimeMillis());
		PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
				new Intent(), 0);
		notification.setLatestEventInfo(this, "正在进行任务",
				"请保持程序在后台运行", pendingintent);
		startForeground(273, notification);
		return super.onStartCommand(intent, 3, startId);
	}

	private boolean appIsOpen() {

		boolean isopen = false;

		// No network counts as not open, which ends the task with a failure broadcast.
		if (TextUtils.isEmpty(packageName) || !NetUtil.isNetworkConnected(mContext)) {
			return false;
		}

		if (startTime == 0) {
			startTime = System.currentTimeMillis();
		}

		String runningActivity = "";

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

			isopen = getTaskInfosForCheck(mContext, packageName);

			if (isopen) {
				Log.e("xinplus", packageName);
			}
		} else {
			runningActivity = getTopActivity();
			// Parses the text form of the ComponentName. For example, ComponentInfo{a.b/a.b.Main}
			// gives a.b and a.b.Main, and the first part is compared with the package.
			String[] strs = runningActivity.substring(
					runningActivity.indexOf("{") + 1,
					runningActivity.length() - 1).split("/");
			if (strs.length >= 2) {
				Log.e("xinplus", strs[0] + "," + strs[1] + " time:"
						+ startTime + "/" + openTime);
			}
			if (packageName.equals(strs[0])) {
				isopen = true;
			}
		}
		return isopen;
	}

	/**
	 * 获取正在运行的Activity
	 * 
	 * @return
	 */
	public String getTopActivity() {

		ActivityManager am = (ActivityManager) mContext
				.getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runInfo = am.getRunningTasks(1);
		if (runInfo != null) {
			return runInfo.get(0).topActivity.toString();
		}
		return null;
	}

	/**
	 * 检查指定包名的进程是否正在运行
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean getTaskInfosForCheck(Context context,
			String packageName) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final PackageManager pm = context.getPackageManager();
		/* 获取正在运行的进程列表 */
		List<AndroidAppProcess> processInfos = ProcessManager
				.getRunningAppProcesses();
		for (AndroidAppProcess processInfo : processInfos) {
			String packname = processInfo.name;
			// Matches whole process names only, so a process named pkg:remote does not count for
			// pkg.
			if (packageName.equals(packname)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获取正在运行进程信息
	 * 
	 * @param context
	 * @return
	 */
	public static List<TaskInfo> getTaskInfos(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		final PackageManager pm = context.getPackageManager();
		/* 获取正在运行的进程列表 */
		List<AndroidAppProcess> processInfos = ProcessManager
				.getRunningAppProcesses();
		/* 保存信息的集合 */
		List<TaskInfo> taskinfos = new ArrayList<TaskInfo>();
		// --遍历进程集合, 获取信息
		for (AndroidAppProcess processInfo : processInfos) {

			TaskInfo taskinfo = new TaskInfo();
			String packname = processInfo.name;
			taskinfo.setPackname(packname);
			// --获取进程占用的内存信息
			int pid = processInfo.pid;
			android.os.Debug.MemoryInfo[] memInfo = am
					.getProcessMemoryInfo(new int[] { pid });
			// Private dirty memory is reported in kilobytes, and multiplying by 1024 gives bytes,
			// so 2048 becomes 2097152.
			long memsize = memInfo[0].getTotalPrivateDirty() * 1024L;
			taskinfo.setMemsize(memsize);
			try {
				ApplicationInfo applicationInfo = pm.getApplicationInfo(
						packname, 0);
				Drawable icon = applicationInfo.loadIcon(pm);
				taskinfo.setIcon(icon);
				// --获取进程应用程序名字
				String name = applicationInfo.loadLabel(pm).toString();
				taskinfo.setName(name);
				// --是否系统进程
				if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
					taskinfo.setUserTask(true);
				} else {
					taskinfo.setUserTask(false);
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				// When the package is unknown, the process name stands in as the label and a
				// placeholder icon is used. The user-task flag is left unset.
				taskinfo.setName(packname);
				Drawable icon = context.getResources().getDrawable(
						R.drawable.ic_stub);
				taskinfo.setIcon(icon);
			}

			if (taskinfo != null)
				taskinfos.add(taskinfo);
		}
		return taskinfos;
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Drops any queued poll so that no broadcast follows destruction of the service.
			mHandler.removeCallbacksAndMessages(null);
		}
		stopForeground(true);
		super.onDestroy();
	}
}
