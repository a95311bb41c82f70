/*
 * Shows report reasons as tappable TextViews for InformAgainstActivity. A tap calls report, which
 * shows a loading dialog and sends the current user's id, the reported uid, the type "uid" and the
 * reason through HttpRequest.report. Every outcome removes the dialog first. On success it shows a
 * toast and finishes the activity; on error or failure it shows the server's errmsg and leaves the
 * screen open.
 */
package com.jallenor.app.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jallenor.app.DialogHelper;
import com.jallenor.app.InformAgainstActivity;
import com.jallenor.app.Preferences;
import com.jallenor.app.XinPlusToastHelper;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.ArrayList;

/**
 * Report reasons: one row per reason; tapping a row reports the user uid for that reason and, once
 * the server accepts it, closes the report screen.
 */
public class InformAgainstAdapter extends BaseAdapter {

	/** The reported thing is a user. */
	private static final String IDTYPE_USER = "uid";

	private ArrayList<String> mReasons;
	private InformAgainstActivity mActivity;
	private int mUid;

	public InformAgainstAdapter(ArrayList<String> reasons, InformAgainstActivity activity, int uid) {
		mReasons = reasons;
		mActivity = activity;
		mUid = uid;
	}

	@Override
	public int getCount() {
		return mReasons != null ? mReasons.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return mReasons.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = (TextView) convertView;
		if (row == null) {
			// Rows are styled once when created: 15 dp padding, 16 sp text and opaque dark grey.
			row = new TextView(mActivity);
			int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15,
					mActivity.getResources().getDisplayMetrics());
			row.setPadding(pad, pad, pad, pad);
			row.setTextSize(16);
			row.setTextColor(0xff333333);
		}
		final String reason = getItem(position);
		row.setText(reason);
		// Set on every bind, because a recycled row must report its new reason, not the one it was
		// created with.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				report(reason);
			}
		});
		return row;
	}

	private void report(String reason) {
		// The dialog goes up before the request so that each callback below can take it down.
		DialogHelper.loadingDialog(mActivity, "正在提交举报，请稍候", false, null);
		HttpRequest.report(Preferences.getInstance().getUserId(), mUid, IDTYPE_USER, reason,
				new ResponseXListener<BaseObject>() {
					@Override
					public void onSuccess(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showShortCompleted("举报成功");
						// The screen closes only on success; after an error or failure the user
						// can pick a reason again.
						mActivity.finish();
					}

					@Override
					public void onError(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showShortError(t.errmsg);
					}

					@Override
					public void onFail(BaseObject t) {
						DialogHelper.removeLoadingDialog();
						XinPlusToastHelper.showShortError(t.errmsg);
					}
				});
	}
}
