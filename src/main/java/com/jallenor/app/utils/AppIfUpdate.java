/*
 * Checks the installed build against the server, then does nothing, asks the user, or starts the
 * download service at once, depending on the returned status. appIfUpdatebyURL sends the local
 * version code and name through HttpRequest. Its success callback stores the address and notes in
 * fields, which showUpdateDialog later reads, so those fields are set only after a successful
 * reply.
 */
package com.jallenor.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.jallenor.app.R;
import com.jallenor.app.bean.VersionStatus;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

public class AppIfUpdate {

	/** 申明成员变量 */
	String address;
	/**
	 * Notes from the last successful reply, shown as the dialog message and passed to the download
	 * service as the plu extra.
	 */
	String plu;

	// 上下文
	public Context _context;

	// 构造函数
	public AppIfUpdate(Context context) {
		_context = context;
	}

	// 获得apk的版本号
	public int getVerCode() {
		// Stays -1 when no package of that name is installed.
		int verCode = -1;
		try {
			verCode = _context.getPackageManager().getPackageInfo(
					"com.jallenor.app", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

		return verCode;
	}

	// 获得apk的版本名称
	public String getVerName() {
		// The empty string is the fallback when the package lookup fails.
		String verName = "";
		try {
			verName = _context.getPackageManager().getPackageInfo(
					"com.jallenor.app", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return verName;
	}

	// 从url中判断是否需要更新
	public void appIfUpdatebyURL() {
		HttpRequest.getStatusToUpdate(getVerCode(), getVerName(),
				new ResponseXListener<com.jallenor.app.bean.VersionStatus>() {

					@Override
					public void onSuccess(VersionStatus t) {
						
						address = t.getAddress();
						plu = t.getPlu();
						
						// Status 2 skips the dialog and starts the download straight away. Any
						// value other than 0, 1 or 2 is treated like 0.
						if (t.getStatus() == 0) {
							// last version
						} else if (t.getStatus() == 1) {
							// need to update
							showUpdateDialog();
						} else if (t.getStatus() == 2) {
							// need to update
							Intent updateIntent = new Intent(_context, APKTOupdateDownService.class);
							updateIntent.putExtra("app_name",
									_context.getResources().getString(R.string.application_name));
							updateIntent.putExtra("address", address);
							_context.startService(updateIntent);
						}
					}

					// Error and failure replies are ignored, so no update is offered and the
					// fields keep their previous values.
					@Override
					public void onError(VersionStatus t) {
						
					}

					@Override
					public void onFail(VersionStatus t) {
						
					}
					
				});
	}

	// 更新对话框
	private void showUpdateDialog() {
		new AlertDialog.Builder(_context).setMessage(plu).setTitle("发现新版本")
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						Intent updateIntent = new Intent(_context, APKTOupdateDownService.class);
						updateIntent.putExtra("app_name",
								_context.getResources().getString(R.string.application_name));
						updateIntent.putExtra("address", address);
						updateIntent.putExtra("plu", plu);
						_context.startService(updateIntent);
					}
				}).setNegativeButton("暂不更新", null).show();
	}
}
