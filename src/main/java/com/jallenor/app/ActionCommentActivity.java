/*
 * Lists an event's comments and posts a new one. onCreate reads the acting uid, which defaults to
 * the logged-in user, and the event id. loadComments then fetches the event detail and copies its
 * comments into mComments for CommentAdapter. send checks the text and posts it. On success the
 * screen finishes with the text instead of refreshing its own list; on error the send button is
 * re-enabled so the user can retry.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.ActionComment;
import com.jallenor.app.bean.ActionDetail;
import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments of one event ("eventid"), written as user "uid": the event's comments are listed
 * (they come with the event detail; the getcomment call only answers with the envelope) and a
 * new one is posted with the appevent comment call. Success returns RESULT_OK with the text as
 * "message", which ActionDetailActivity adds to its list.
 */
public class ActionCommentActivity extends Activity implements View.OnClickListener {

	private TextView title_name;
	private Button btn_return;
	private ListView lv_comments;
	private TextView tv_comment_empty;
	private EditText et_comment;
	private Button btn_send;

	private int uid;
	private int eventId;
	private List<ActionComment> mComments = new ArrayList<ActionComment>();
	private CommentAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_action_comment);

		// Falls back to the logged-in user's id when the caller passes no uid; eventid becomes 0
		// when absent.
		uid = getIntent().getIntExtra("uid", Preferences.getInstance().getUserId());
		eventId = getIntent().getIntExtra("eventid", 0);

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.screens_a_comment_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		lv_comments = (ListView) findViewById(R.id.lv_comments);
		tv_comment_empty = (TextView) findViewById(R.id.tv_comment_empty);
		// The empty view shows while mComments is empty, including before the first load returns.
		lv_comments.setEmptyView(tv_comment_empty);
		mAdapter = new CommentAdapter();
		lv_comments.setAdapter(mAdapter);
		et_comment = (EditText) findViewById(R.id.et_comment);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_send.setOnClickListener(this);

		loadComments();
	}

	/**
	 * Clears before refilling, so repeated loads never duplicate entries. A detail with no event
	 * data or a null comment list yields an empty list rather than a crash.
	 */
	private void loadComments() {
		HttpRequest.getActionDetail(uid, eventId, new ResponseXListener<ActionDetail>() {
			@Override
			public void onSuccess(ActionDetail detail) {
				mComments.clear();
				if (detail.getActionData() != null && detail.getActionData().getComments() != null) {
					mComments.addAll(detail.getActionData().getComments());
				}
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public void onError(ActionDetail detail) {
				showError(detail);
			}

			@Override
			public void onFail(ActionDetail detail) {
				showError(detail);
			}
		});
	}

	private void send() {
		// Trimmed, so text made only of whitespace counts as empty and is never sent.
		final String message = et_comment.getText().toString().trim();
		if (TextUtils.isEmpty(message)) {
			XinPlusToastHelper.showShortInfo(getString(R.string.screens_a_comment_empty));
			return;
		}
		TCAgent.onEvent(this, "action_comment_ck");
		// Disabled until the request ends so a second tap cannot post twice. Only the error and
		// fail paths re-enable it, because success closes the screen.
		btn_send.setEnabled(false);
		DialogHelper.loadingDialog(this, getString(R.string.screens_a_sending), false, null);
		HttpRequest.commentAction(uid, eventId, message, new ResponseXListener<BaseObject>() {
			@Override
			public void onSuccess(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				Intent data = new Intent();
				// The caller receives the trimmed text, exactly as it was posted.
				data.putExtra("message", message);
				setResult(RESULT_OK, data);
				back();
			}

			@Override
			public void onError(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				btn_send.setEnabled(true);
				showError(t);
			}

			@Override
			public void onFail(BaseObject t) {
				DialogHelper.removeLoadingDialog();
				btn_send.setEnabled(true);
				showError(t);
			}
		});
	}

	/**
	 * Prefers the server's message; a null or empty one falls back to the generic failure string.
	 */
	private void showError(BaseObject t) {
		if (!TextUtils.isEmpty(t.getErrorMsg())) {
			XinPlusToastHelper.showShortError(t.getErrorMsg());
		} else {
			XinPlusToastHelper.showShortError(R.string.str_loading_data_fail);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_return:
			back();
			break;
		case R.id.btn_send:
			send();
			break;
		default:
			break;
		}
	}

	private class CommentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mComments.size();
		}

		@Override
		public ActionComment getItem(int position) {
			return mComments.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; every field below is set on each bind, so a reused row never
			// keeps an earlier comment's avatar, name, text or time.
			if (convertView == null) {
				convertView = LayoutInflater.from(ActionCommentActivity.this).inflate(
						R.layout.item_comment_layout, parent, false);
			}
			ActionComment comment = getItem(position);
			ImageView iv_avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			TextView tv_name = (TextView) convertView.findViewById(R.id.tv_comment_name);
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_comment_content);
			TextView tv_time = (TextView) convertView.findViewById(R.id.tv_comment_time);
			ImageLoader.getInstance().displayImage(comment.getAvatarfile(), iv_avatar);
			tv_name.setText(comment.getAuthor());
			tv_content.setText(comment.getMessage());
			tv_time.setText(Utils.getActionShortTime(comment.getDateline()));
			return convertView;
		}
	}

	/**
	 * Shared close path for the return button, the hardware back key and a successful send.
	 */
	private void back() {
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the key-down of Back is taken over; all other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		TCAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
