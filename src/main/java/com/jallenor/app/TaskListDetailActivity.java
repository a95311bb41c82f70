/*
 * Loads one task, shows its three steps and carries out the next unfinished one. A timed step is
 * checked with the server, then the task's app is launched and the screen waits for
 * AppOpenService's broadcast before submitting. A step without time picks a picture, zips it into
 * the cache folder and uploads it. A missing app is sent to download instead. Each successful
 * submit or upload calls loadDetail again, so the steps and the button follow the server's
 * statuses. mRunningStep is the state shared between openApp and the receiver, and it ties a
 * broadcast to the step that started the watch.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.bean.TaskDetailBean;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.utils.AppOpenService;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * One task (appmoney gettaskbyid), opened with "gid" and, from TaskAlbumActivity, "albumIndex".
 * A task has up to three steps (main, sub, third); a step whose status is "0" is done, as in
 * TaskAlbumActivity. The step to do is the first one not done. A step with a play time (its
 * mills, in milliseconds) is done by using the task's app for that long; a step without one is
 * proved with a screenshot.
 * <ul>
 * <li>Play step: if the app (pkgname) is missing, its file is opened for download and the
 * download is reported (dotaskbyid with pkg). Otherwise candotask asks whether the step may run,
 * the app is opened and AppOpenService watches it for the step's time (AppOpenService counts
 * seconds). When it broadcasts "com.jallenor.app.APPOPENRECEIVER" with status "true" the step
 * is submitted (dotaskbyid with step).</li>
 * <li>Screenshot step: the picked picture is zipped and uploaded (appalbum photoupload with
 * taskid).</li>
 * </ul>
 * Once the main step is done the result is 9 with "albumIndex" and "gid", which
 * TaskAlbumActivity uses to mark the task done.
 */
public class TaskListDetailActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "TaskListDetail";
	/** Result code that TaskAlbumActivity reads as "main step done". */
	private static final int RESULT_TASK_DONE = 9;
	/**
	 * Request code of the picture picker started in doTask and matched again in onActivityResult.
	 */
	private static final int REQUEST_PICK_IMAGE = 1;
	/**
	 * The same action string is used for the IntentFilter in onCreate, so the receiver hears only
	 * this broadcast.
	 */
	private static final String ACTION_APP_OPEN = "com.jallenor.app.APPOPENRECEIVER";

	private Context mContext;
	private TextView title_name, tv_task_title, tv_task_price, tv_task_count, tv_task_note, tv_task_tips;
	private TextView tv_step_main, tv_step_sub, tv_step_third;
	private ImageView iv_task_icon, iv_task_image;
	private Button btn_return, btn_do_task;

	/**
	 * Task id from the "gid" extra; it is passed to every HttpRequest call here and also names the
	 * cached zip.
	 */
	private String gid;
	/**
	 * Not used for any request, only passed back unchanged in the result data so the caller can
	 * tell which album row to mark.
	 */
	private String albumIndex;
	/**
	 * Null until the first load succeeds, which is why doTask returns early while it is null.
	 */
	private TaskDetailBean mDetail;
	/** The step AppOpenService is watching; 0 while none is. */
	private int mRunningStep = 0;

	/**
	 * Handles the end of an AppOpenService watch. The service is stopped first whatever the
	 * outcome. mRunningStep is then read and reset to 0, so a second or stray broadcast with no
	 * watch running is ignored.
	 */
	private final BroadcastReceiver mAppOpenReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			stopService(new Intent(mContext, AppOpenService.class));
			int step = mRunningStep;
			mRunningStep = 0;
			if (step == 0) {
				return;
			}
			// Only the exact string "true" counts as success; a missing status or any other value
			// shows the failure toast and nothing is submitted.
			if ("true".equals(intent.getStringExtra("status"))) {
				submitStep(step);
			} else {
				XinPlusToastHelper.showLongError(R.string.screens_b_task_fail);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which is why it is the first call after super.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_list_detail);
		mContext = this;
		gid = getIntent().getStringExtra("gid");
		albumIndex = getIntent().getStringExtra("albumIndex");

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_task_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		iv_task_icon = (ImageView) findViewById(R.id.iv_task_icon);
		tv_task_title = (TextView) findViewById(R.id.tv_task_title);
		tv_task_price = (TextView) findViewById(R.id.tv_task_price);
		tv_task_count = (TextView) findViewById(R.id.tv_task_count);
		tv_task_note = (TextView) findViewById(R.id.tv_task_note);
		iv_task_image = (ImageView) findViewById(R.id.iv_task_image);
		tv_step_main = (TextView) findViewById(R.id.tv_step_main);
		tv_step_sub = (TextView) findViewById(R.id.tv_step_sub);
		tv_step_third = (TextView) findViewById(R.id.tv_step_third);
		tv_task_tips = (TextView) findViewById(R.id.tv_task_tips);
		btn_do_task = (Button) findViewById(R.id.btn_do_task);
		btn_return.setOnClickListener(this);
		btn_do_task.setOnClickListener(this);
		// Stays disabled until showDetail has a detail and knows whether any step is left.
		btn_do_task.setEnabled(false);

		// AppOpenService sends the broadcast from this app, so the receiver need not be exported.
		if (Build.VERSION.SDK_INT >= 33) {
			// Context.RECEIVER_NOT_EXPORTED and this three-argument overload exist only from API
			// 33, hence the version check.
			registerReceiver(mAppOpenReceiver, new IntentFilter(ACTION_APP_OPEN), Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(mAppOpenReceiver, new IntentFilter(ACTION_APP_OPEN));
		}
		// Closed by whichever of loadDetail's three callbacks runs.
		DialogHelper.loadingDialog(mContext, getString(R.string.screens_b_loading), true, null);
		loadDetail();
	}

	/**
	 * Fetches the task and redraws every view. Errors only toast and leave mDetail as it was, so a
	 * failed reload keeps the previous screen.
	 */
	private void loadDetail() {
		HttpRequest.getTaskDetailData(gid, new ResponseXListener<TaskDetailBean>() {
			@Override
			public void onSuccess(TaskDetailBean detail) {
				DialogHelper.removeLoadingDialog();
				mDetail = detail;
				showDetail();
				// The result is set but the activity is not finished, so the user stays here and
				// the caller receives 9 when the user leaves.
				if ("0".equals(detail.getMainstatus())) {
					Intent data = new Intent();
					data.putExtra("albumIndex", albumIndex);
					data.putExtra("gid", gid);
					setResult(RESULT_TASK_DONE, data);
				}
			}

			@Override
			public void onError(TaskDetailBean detail) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showLongInfo(detail.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(TaskDetailBean detail) {
				DialogHelper.removeLoadingDialog();
				XinPlusToastHelper.showLongInfo(R.string.screens_b_load_fail);
			}
		});
	}

	/**
	 * Fills the views from mDetail and then sets the button from currentStep. When it is 0 the
	 * button is disabled with the all-done text. Otherwise it shows the server's btnTip if given,
	 * else the "do" text for a timed step or the "upload" text for a screenshot step.
	 */
	private void showDetail() {
		ImageLoader.getInstance().displayImage(mDetail.getIcon(), iv_task_icon);
		tv_task_title.setText(mDetail.getTitle());
		tv_task_price.setText(mDetail.getPriceTip());
		// The remaining line stays blank when the server sends no uncounted value, instead of
		// showing an empty count.
		tv_task_count.setText(TextUtils.isEmpty(mDetail.getUncounted()) ? ""
				: getString(R.string.screens_b_task_remaining, mDetail.getUncounted()));
		tv_task_note.setText(mDetail.getNote());
		tv_task_tips.setText(mDetail.getTips());
		// The second picture is hidden when its url is empty, so no empty image box is left.
		if (TextUtils.isEmpty(mDetail.getMyImage())) {
			iv_task_image.setVisibility(View.GONE);
		} else {
			iv_task_image.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(mDetail.getMyImage(), iv_task_image);
		}
		// Main shows its title and the other two their tips. showStep hides a step with empty
		// text, and currentStep skips sub and third on that same emptiness.
		showStep(tv_step_main, mDetail.getMaintitle(), mDetail.getMainstatus());
		showStep(tv_step_sub, mDetail.getSubtips(), mDetail.getSubstatus());
		showStep(tv_step_third, mDetail.getThirdtips(), mDetail.getThirdstatus());

		if (currentStep() == 0) {
			btn_do_task.setEnabled(false);
			btn_do_task.setText(R.string.screens_b_task_all_done);
		} else {
			btn_do_task.setEnabled(true);
			if (!TextUtils.isEmpty(mDetail.getBtnTip())) {
				btn_do_task.setText(mDetail.getBtnTip());
			} else {
				btn_do_task.setText(stepMills(currentStep()) > 0 ? R.string.screens_b_task_do
						: R.string.screens_b_task_upload);
			}
		}
	}

	/**
	 * Hides the row for empty text; otherwise it appends a done or to-do label. Only "0" means
	 * done, so null or any other status reads as to-do.
	 */
	private void showStep(TextView view, String text, String status) {
		if (TextUtils.isEmpty(text)) {
			view.setVisibility(View.GONE);
			return;
		}
		view.setVisibility(View.VISIBLE);
		view.setText(text + "  " + getString("0".equals(status) ? R.string.screens_b_task_step_done
				: R.string.screens_b_task_step_todo));
	}

	/** 1, 2 or 3 for the first step not done, 0 when every step is done. */
	private int currentStep() {
		// The main step is never skipped, even with an empty title. Example: main "0", subtips
		// empty, thirdtips set with status "1" gives 3.
		if (!"0".equals(mDetail.getMainstatus())) {
			return 1;
		}
		if (!TextUtils.isEmpty(mDetail.getSubtips()) && !"0".equals(mDetail.getSubstatus())) {
			return 2;
		}
		if (!TextUtils.isEmpty(mDetail.getThirdtips()) && !"0".equals(mDetail.getThirdstatus())) {
			return 3;
		}
		return 0;
	}

	/**
	 * Play time of a step in milliseconds. Any step other than 1 to 3, including 0, gives 0, which
	 * doTask and showDetail read as a screenshot step.
	 */
	private int stepMills(int step) {
		switch (step) {
		case 1:
			return mDetail.getMainmills();
		case 2:
			return mDetail.getSubmills();
		case 3:
			return mDetail.getThirdmills();
		}
		return 0;
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, which
	 * becomes false.
	 */
	private boolean isInstalled(String pkg) {
		try {
			getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Branches are tested in order: nothing left, then no play time (picture), then no package
	 * name or app not installed (download), else check and open. A screenshot step therefore never
	 * needs the app. An empty package name goes to download, which then shows the no-file toast.
	 */
	private void doTask() {
		if (mDetail == null) {
			return;
		}
		int step = currentStep();
		if (step == 0) {
			XinPlusToastHelper.showShortInfo(R.string.screens_b_task_all_done);
		} else if (stepMills(step) <= 0) {
			Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
			pick.setType("image/*");
			try {
				// If no activity handles the picker the exception is only logged and the user sees
				// nothing.
				startActivityForResult(pick, REQUEST_PICK_IMAGE);
			} catch (Exception e) {
				Log.e(TAG, "no picture picker", e);
			}
		} else if (TextUtils.isEmpty(mDetail.getPkgname()) || !isInstalled(mDetail.getPkgname())) {
			download();
		} else {
			checkAndOpen(step);
		}
	}

	/** Opens the app's file for download and reports the download (dotaskbyid with pkg). */
	private void download() {
		// Both the file url and the package name must be non-empty. The download report is sent
		// first and not waited for, and only its onError is logged, so the url opens whatever the
		// server answers.
		String url = mDetail.getFileurl();
		if (TextUtils.isEmpty(url) || TextUtils.isEmpty(mDetail.getPkgname())) {
			XinPlusToastHelper.showShortError(R.string.screens_b_task_no_file);
			return;
		}
		HttpRequest.submitDownload(gid, mDetail.getPkgname(), new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject result) {
			}

			@Override
			public void onError(BaseObject result) {
				Log.d(TAG, "submitDownload: " + result.getErrorMsg());
			}

			@Override
			public void onFail(BaseObject result) {
			}
		});
		try {
			// ACTION_VIEW lets the system choose the app for the url; when none can open it, the
			// catch shows the no-file toast.
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
			XinPlusToastHelper.showLongInfo(R.string.screens_b_task_download);
		} catch (Exception e) {
			XinPlusToastHelper.showShortError(R.string.screens_b_task_no_file);
		}
	}

	/**
	 * Disables the button while candotask is pending so a second tap cannot send a second check.
	 * Every callback re-enables it, and only success goes on to openApp.
	 */
	private void checkAndOpen(final int step) {
		btn_do_task.setEnabled(false);
		HttpRequest.openTaskSubmitCheck(gid, step, new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject result) {
				btn_do_task.setEnabled(true);
				openApp(step);
			}

			@Override
			public void onError(BaseObject result) {
				btn_do_task.setEnabled(true);
				XinPlusToastHelper.showLongError(result.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(BaseObject result) {
				btn_do_task.setEnabled(true);
				XinPlusToastHelper.showLongError(R.string.screens_b_load_fail);
			}
		});
	}

	/**
	 * The launch intent is fetched first, so an app without a launcher entry shows an error and no
	 * watch is started.
	 */
	private void openApp(int step) {
		String pkg = mDetail.getPkgname();
		Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
		if (launch == null) {
			XinPlusToastHelper.showShortError(R.string.screens_b_task_open_fail);
			return;
		}
		// Milliseconds to whole seconds, rounding up, since AppOpenService counts seconds: 30000
		// gives 30, 30001 gives 31, 500 gives 1.
		int seconds = (stepMills(step) + 999) / 1000;
		// Set before the service starts so the receiver knows which step the coming broadcast
		// belongs to; a later openApp overwrites it.
		mRunningStep = step;
		Intent watch = new Intent(mContext, AppOpenService.class);
		watch.putExtra("packageName", pkg);
		watch.putExtra("openTime", seconds);
		startService(watch);
		XinPlusToastHelper.showLongInfo(getString(R.string.screens_b_task_running, seconds));
		startActivity(launch);
	}

	/**
	 * Sends dotaskbyid for the step after the watch reported success. It then reloads, so the next
	 * step or the done result follows from the server's new statuses.
	 */
	private void submitStep(int step) {
		HttpRequest.openTaskSubmit(gid, step, new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject result) {
				XinPlusToastHelper.showLongCompleteMessage(result.getErrorMsg(R.string.screens_b_task_success));
				loadDetail();
			}

			@Override
			public void onError(BaseObject result) {
				XinPlusToastHelper.showLongError(result.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(BaseObject result) {
				XinPlusToastHelper.showLongError(R.string.screens_b_load_fail);
			}
		});
	}

	/** Zips the picked picture into the cache folder and uploads it as the task's proof. */
	private void uploadImage(Uri uri) {
		// The name depends only on gid, so each upload for this task overwrites the previous zip.
		File zip = new File(getCacheDir(), "task_" + gid + ".zip");
		InputStream in = null;
		ZipOutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			// openInputStream may return null; throwing FileNotFoundException, an IOException,
			// sends that case down the same error path as a failed read.
			if (in == null) {
				throw new FileNotFoundException(String.valueOf(uri));
			}
			out = new ZipOutputStream(new FileOutputStream(zip));
			out.putNextEntry(new ZipEntry("task_" + gid + ".jpg"));
			// Copies the picture in 8 KB chunks into a single entry; read returns -1 at the end of
			// the stream.
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			out.closeEntry();
		} catch (IOException e) {
			Log.e(TAG, "zip task picture", e);
			XinPlusToastHelper.showShortError(R.string.screens_b_load_fail);
			return;
		} finally {
			// Runs on both success and failure. Closing out also finishes the zip archive, which
			// must happen before the file is uploaded below.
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
		}
		// Reached only when zipping succeeded, because the catch returns.
		DialogHelper.loadingDialog(mContext, getString(R.string.screens_b_task_uploading), false, null);
		try {
			// uploadTaskImg declares FileNotFoundException; the catch below closes the dialog and
			// reports failure.
			HttpRequest.uploadTaskImg(gid, zip, new ResponseXListener<BaseObject>() {
				@Override
				public void onSuccess(BaseObject result) {
					DialogHelper.removeLoadingDialog();
					XinPlusToastHelper.showLongCompleteMessage(result.getErrorMsg(R.string.screens_b_task_success));
					loadDetail();
				}

				@Override
				public void onError(BaseObject result) {
					DialogHelper.removeLoadingDialog();
					XinPlusToastHelper.showLongError(result.getErrorMsg(R.string.screens_b_load_fail));
				}

				@Override
				public void onFail(BaseObject result) {
					DialogHelper.removeLoadingDialog();
					XinPlusToastHelper.showLongError(R.string.screens_b_load_fail);
				}
			});
		} catch (FileNotFoundException e) {
			DialogHelper.removeLoadingDialog();
			XinPlusToastHelper.showShortError(R.string.screens_b_load_fail);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Uploads only for a picker result with RESULT_OK and a picture uri; cancelling the picker
		// does nothing.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null
				&& data.getData() != null) {
			uploadImage(data.getData());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		case R.id.btn_do_task:
			doTask();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent page tracking, paired with the call in onPause.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate, so the receiver no longer handles broadcasts
		// once the screen is gone.
		unregisterReceiver(mAppOpenReceiver);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-right animation instead of the default transition.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
