/*
 * Shows the participants of one activity. onCreate inflates a title-less layout, wires the back
 * button and list view, then asks the server for the joiner list of the activity id passed in the
 * launching intent. A loading dialog covers the request, and each of the three callbacks removes
 * it. Only a success fills the list, through a new ActivityJoinerListAdapter.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.jallenor.app.adapter.ActivityJoinerListAdapter;
import com.jallenor.app.bean.ActionData;
import com.jallenor.app.bean.ActivityJoiner;
import com.jallenor.app.bean.ActivityJoinerList;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.LinkedList;

public class ActionJoinerActivity extends SherlockFragmentActivity {

	private ListView mListView;
	private Resources mRes;
	private Context mContext;
	private LayoutInflater mInflater;
	private Button btn_return;
	public ActionData data;
	private LinkedList<ActivityJoiner> mList;
	private ActivityJoinerListAdapter mActivityAdapter;
	private int activityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action_joiner);
		mRes = getResources();
		mContext = this;
		mInflater = LayoutInflater.from(mContext);
		// initView has to come first so that mListView exists when the success callback sets its
		// adapter.
		initView();
		initData();
	}

	private void initView() {
		btn_return = (Button) findViewById(R.id.btn_back);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mListView = (ListView) findViewById(R.id.listview_activity_joiner);
	}

	private void initData() {
		// An intent without "activity_id" yields 0, and that 0 is sent to the server as is.
		activityId = getIntent().getIntExtra("activity_id", 0);
		DialogHelper.loadingDialog(this, "正在获取数据，请稍候", false,
				null);
		HttpRequest.viewActivityPartersData(activityId,
				new ResponseXListener<ActivityJoinerList>() {

					@Override
					public void onSuccess(ActivityJoinerList object) {
						DialogHelper.removeLoadingDialog();
						mList = object.joinerList;
						mActivityAdapter = new ActivityJoinerListAdapter(
								mContext, activityId, mList);
						mListView.setAdapter(mActivityAdapter);
					}

					@Override
					public void onError(ActivityJoinerList code) {
						DialogHelper.removeLoadingDialog();
					}

					@Override
					public void onFail(ActivityJoinerList code) {
						DialogHelper.removeLoadingDialog();
					}
				});
	}

}
