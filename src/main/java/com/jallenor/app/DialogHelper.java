/*
 * Static helper that keeps one shared ProgressDialog. loadingDialog creates a new dialog on each
 * call, shows it and sets the loading flag. removeLoadingDialog dismisses it, drops the reference
 * and clears the flag. Because only one reference is kept, removeLoadingDialog can reach only the
 * dialog shown most recently.
 */
package com.jallenor.app;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {
	
	private DialogHelper() {}
	
	private static ProgressDialog progressDialog;
	
	/**
	 * 是否正在加载
	 */
	private static boolean mIsLoading = false;
    private static boolean isShow = false;
    private Context mContext;
	/**
	 * 获取ProgressDialog实例
	 * 
	 * @return ProgressDialog实例
	 */
	private static ProgressDialog getInstance(Context mContext){
		// Each call replaces the shared reference with a new dialog bound to the given context.
		progressDialog = new ProgressDialog(mContext);
		return progressDialog;
	}
	
	public static void loadingDialog(Context mContext, final String content, final boolean isCanCancel, final DialogInterface.OnCancelListener onCancelListener){
		getInstance(mContext);
		
		progressDialog.setMessage(content);
		progressDialog.setCancelable(isCanCancel);

		progressDialog.setOnCancelListener(onCancelListener);
		progressDialog.show();
		mIsLoading = true;
	}
	
	
	/**
	 * 移除progressDialog
	 */
	public static void removeLoadingDialog() {
		if (progressDialog != null) {
			Context context = progressDialog.getContext();
			// If the dialog has no context, it returns before dismissing, so mIsLoading keeps its
			// true value.
			if (context == null) {
				return;
			}
			progressDialog.dismiss();
			// Clearing the reference makes further calls skip the dismiss and only reset
			// mIsLoading.
			progressDialog = null;
		}
		mIsLoading = false;
	}

    
}
