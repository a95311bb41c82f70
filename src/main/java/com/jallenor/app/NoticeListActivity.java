/*
 * Plain list of the user's notices with an action-bar up arrow. onCreate binds the ListView and
 * requests the notice list once. On success an adapter is built and attached; errors and failures
 * are ignored, so the list stays empty. Both the up arrow and the back key start a new
 * HomeActivity and close this screen with a slide-to-the-right transition.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.jallenor.app.adapter.NoticeListMessageAdapter;
import com.jallenor.app.bean.FriendStatus;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.LinkedList;

@SuppressLint("NewApi")
public class NoticeListActivity extends SherlockFragmentActivity {
	private Context mContext;
	private ListView mListView;
	
	private LinkedList<User> mUsers;
	private NoticeListMessageAdapter mAdapter;
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getActionBar is the platform action bar, available from Honeycomb on, which the
		// TargetApi annotation marks.
		getActionBar().setDisplayHomeAsUpEnabled(true);
		this.setContentView(R.layout.add_friend_list);
		mContext = this;
		mListView = (ListView)findViewById(R.id.addfriend);
		
		init();
		
		getData();
	}

	private void init() {
		mUsers = new LinkedList<User>();
	}
	
	private void getData() {
		HttpRequest.getNoticeList(Preferences.getInstance().getUserId(), new ResponseXListener<FriendStatus>() {

			@Override
			public void onSuccess(FriendStatus t) {
				// Each success appends the response's users to mUsers. The new adapter starts on
				// the response list, and is then switched to the accumulated mUsers below.
				mUsers.addAll(t.getUsers());
	        	mAdapter = new NoticeListMessageAdapter(mContext, t.getUsers());
	        	mListView.setAdapter(mAdapter);
	        	
	        	mAdapter.setmUsers(mUsers);
			}

			@Override
			public void onError(FriendStatus t) {}

			@Override
			public void onFail(FriendStatus t) {}
		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		switch (item.getItemId()) {
		// android.R.id.home is the id of the action-bar up arrow.
		case android.R.id.home:
			toHomeActivity();
			break;
		default:
			flag = super.onOptionsItemSelected(item);
			break;
		}
		return flag;
	};
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Only the press-down of the back key navigates, and true is returned so the default back
		// handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			toHomeActivity();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	};

	private void toHomeActivity() {
		Intent intent = new Intent(this, HomeActivity.class);
		startActivity(intent);
		// finish closes this screen so it is not left under the new HomeActivity. The transition
		// set right after it applies the slide animation to this change.
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	

}
