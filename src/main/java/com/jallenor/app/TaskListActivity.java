/*
 * Keeps the shown tasks in mListItems, the list the adapter gets when it is built; after each load
 * the emptiness check reads that same list. The pull direction picks the request: a pull at the
 * top reloads from the newest task with dateline 0, and a pull at the bottom goes on from the last
 * task's dateline. Each task detail is opened for a result, and a done result reloads the list
 * from the top.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.TaskListAdapter;
import com.jallenor.app.bean.TaskListBean;
import com.jallenor.app.bean.TaskListItem;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.LinkedList;

/**
 * 任务大厅, opened from the treasure page's JS bridge: the full task list (appmoney gettasklist).
 * Pulling down reloads it (refresh=yes), pulling up adds older tasks after the dateline of the
 * last one (refresh=no). A task opens TaskListDetailActivity; when a task is done there (result
 * code 9) the list is reloaded.
 */
public class TaskListActivity extends SherlockFragmentActivity implements View.OnClickListener {

	/** Result code TaskListDetailActivity sets when the task's main step is done. */
	private static final int RESULT_TASK_DONE = 9;

	/**
	 * The activity itself, kept for use inside the listeners and callbacks.
	 */
	private Context mContext;
	private TextView title_name;
	private Button btn_return;
	private PullToRefreshListView mListView;
	private LinearLayout ll_list_notify;
	private TaskListAdapter mAdapter;
	/**
	 * The list handed to the adapter at construction; item clicks and the empty check read it
	 * directly.
	 */
	private LinkedList<TaskListItem> mListItems = new LinkedList<TaskListItem>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_task_list);
		mContext = this;

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_b_tasklist_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		ll_list_notify = (LinearLayout) findViewById(R.id.ll_list_notify);
		mListView = (PullToRefreshListView) findViewById(R.id.list_view);
		// Both directions are on: the top pull reloads and the bottom pull loads more.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy sets only the labels of the bottom loading layout.
		mListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
		mListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
		mListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		mAdapter = new TaskListAdapter(mContext, mListItems);
		mListView.setAdapter(mAdapter);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后刷新时间: " + label);
				// The shown header or footer tells which way the user pulled, and so whether to
				// reload or to append.
				if (mListView.isHeaderShown()) {
					loadTasks(true);
				} else if (mListView.isFooterShown()) {
					loadTasks(false);
				}
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position 0 is the pull-to-refresh header row.
				int index = position - 1;
				// Taps on the header or past the last item are ignored.
				if (index < 0 || index >= mListItems.size()) {
					return;
				}
				Intent intent = new Intent(mContext, TaskListDetailActivity.class);
				intent.putExtra("gid", mListItems.get(index).getGid());
				// The request code is 0, and onActivityResult checks only the result code.
				startActivityForResult(intent, 0);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});

		DialogHelper.loadingDialog(mContext, getString(R.string.screens_b_loading), true, null);
		loadTasks(true);
	}

	/**
	 * @param refresh true reloads the list from the newest task; false adds the tasks older than
	 *            the last one shown.
	 */
	private void loadTasks(final boolean refresh) {
		// With no tasks shown, last is null and even a bottom pull sends dateline 0.
		TaskListItem last = mAdapter.getLast();
		// For example, a bottom pull after a task with dateline 1500 sends "no" with 1500, and a
		// top pull sends "yes" with 0.
		int dateline = refresh || last == null ? 0 : last.getDateLine();
		HttpRequest.getTaskListData(refresh ? "yes" : "no", dateline, new ResponseXListener<TaskListBean>() {
			@Override
			public void onSuccess(TaskListBean bean) {
				DialogHelper.removeLoadingDialog();
				// The pull spinner ends on every outcome, and on the first load as well.
				mListView.onRefreshComplete();
				if (refresh) {
					mAdapter.replaceSource(bean.getTaskListItems());
				} else {
					mAdapter.addSourceToLast(bean.getTaskListItems());
				}
				// The empty notice follows the list after either a replace or an append.
				ll_list_notify.setVisibility(mListItems.isEmpty() ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onError(TaskListBean bean) {
				DialogHelper.removeLoadingDialog();
				mListView.onRefreshComplete();
				// The server's message is shown when there is one, and the load-fail string
				// otherwise; the list is left as it was.
				XinPlusToastHelper.showLongInfo(bean.getErrorMsg(R.string.screens_b_load_fail));
			}

			@Override
			public void onFail(TaskListBean bean) {
				DialogHelper.removeLoadingDialog();
				mListView.onRefreshComplete();
				XinPlusToastHelper.showLongInfo(R.string.screens_b_load_fail);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the done code triggers a reload; any other result, including a cancelled one,
		// leaves the list as it is.
		if (resultCode == RESULT_TASK_DONE) {
			loadTasks(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			finish();
			// The slide-right animation is applied after finish, for the exit transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
