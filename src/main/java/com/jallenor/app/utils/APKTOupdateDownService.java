/*
 * Runs one APK download at a time. onStartCommand checks the extras and the mDownloading flag on
 * the main thread, posts a progress notification and starts a worker thread that calls download.
 * That thread posts its result back through mHandler to finished, which updates the notification,
 * opens the installer on success and stops the service. mDownloading, mBuilder and mManager are
 * touched only on the main thread, because every update from the worker goes through mHandler.
 */
package com.jallenor.app.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.jallenor.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new APK that AppIfUpdate found ("address"; "app_name" names the file and the
 * notification, "plu" is the update note, shown in the notification when given) into the app's
 * external download folder, showing the progress in a notification, then opens the installer.
 * A start while a download runs is ignored.
 */
public class APKTOupdateDownService extends Service {

	private static final String TAG = "APKTOupdateDownService";
	/**
	 * The same id is used for every notify call, so progress, success and failure replace one
	 * notification instead of stacking.
	 */
	private static final int NOTIFICATION_ID = 0x4150;

	private NotificationManager mManager;
	private NotificationCompat.Builder mBuilder;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mDownloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String address = intent == null ? null : intent.getStringExtra("address");
		// A start during a download is dropped without stopSelf, since stopping here would end the
		// service that is running the download. A start without an address stops the service only
		// when startId is the latest start.
		if (mDownloading || TextUtils.isEmpty(address)) {
			if (!mDownloading) {
				stopSelf(startId);
			}
			return START_NOT_STICKY;
		}
		String appName = intent.getStringExtra("app_name");
		if (TextUtils.isEmpty(appName)) {
			appName = getPackageName();
		}
		String plu = intent.getStringExtra("plu");
		mDownloading = true;

		mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.screens_b_update_downloading, appName))
				.setContentText(TextUtils.isEmpty(plu) ? "0%" : plu)
				.setContentIntent(pendingIntent(new Intent()))
				.setOngoing(true)
				.setProgress(100, 0, false);
		mManager.notify(NOTIFICATION_ID, mBuilder.build());

		// getExternalFilesDir returns null when external storage is unavailable, so the file falls
		// back to internal storage. In either place, an existing file with the same name is
		// overwritten.
		File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		if (dir == null) {
			dir = getFilesDir();
		}
		final File apk = new File(dir, appName + ".apk");
		final String url = address;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean ok = download(url, apk);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						finished(ok, apk);
					}
				});
			}
		}, TAG).start();
		return START_NOT_STICKY;
	}

	/** Runs on the download thread; progress goes to the notification through the main thread. */
	private boolean download(String address, File apk) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(address).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "download " + address + ": HTTP " + conn.getResponseCode());
				return false;
			}
			// getContentLength is -1 when the server sends no length; the total > 0 check below
			// then skips all progress updates, and the notification keeps its initial text.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(apk);
			byte[] buffer = new byte[8192];
			long done = 0;
			int shown = 0;
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				done += n;
				if (total > 0) {
					// Example: with total 2,000,000 bytes and done 104,000, percent is 5, which
					// reaches shown 0 + 5, so the bar moves to 5 and the next update waits for 10.
					// The first update also replaces the plu note with the percent.
					final int percent = (int) (done * 100 / total);
					// The notification is redrawn every 5 percent, not on every block.
					if (percent >= shown + 5) {
						shown = percent;
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mBuilder.setProgress(100, percent, false).setContentText(percent + "%");
								mManager.notify(NOTIFICATION_ID, mBuilder.build());
							}
						});
					}
				}
			}
			out.flush();
			return true;
		} catch (IOException e) {
			Log.e(TAG, "download " + address, e);
			return false;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				Log.e(TAG, "close", e);
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void finished(boolean ok, File apk) {
		mDownloading = false;
		// Ongoing is cleared and the bar removed, so the user can swipe the notification away or
		// tap it.
		mBuilder.setOngoing(false).setAutoCancel(true).setProgress(0, 0, false);
		if (ok) {
			Intent install = installIntent(apk);
			mBuilder.setContentText(getString(R.string.screens_b_update_done))
					.setContentIntent(pendingIntent(install));
			mManager.notify(NOTIFICATION_ID, mBuilder.build());
			try {
				startActivity(install);
			} catch (Exception e) {
				Log.e(TAG, "open installer", e);
			}
		} else {
			// A failed or partial download is deleted, so a half-written APK is never offered to
			// the installer.
			apk.delete();
			mBuilder.setContentText(getString(R.string.screens_b_update_fail));
			mManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
		stopSelf();
	}

	private Intent installIntent(File apk) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	private PendingIntent pendingIntent(Intent intent) {
		int flags = PendingIntent.FLAG_UPDATE_CURRENT;
		// FLAG_IMMUTABLE exists from API 23, and newer platforms require a mutability flag on
		// every PendingIntent.
		if (Build.VERSION.SDK_INT >= 23) {
			flags |= PendingIntent.FLAG_IMMUTABLE;
		}
		return PendingIntent.getActivity(this, 0, intent, flags);
	}
}
