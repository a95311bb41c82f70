/*
 * Shows the logged-in user's friend list and opens a chat with whichever friend is tapped.
 * initView wires the back button, attaches an empty adapter, opens a loading dialog and requests
 * the list. The success callback stores the users in mList and hands the same list to the adapter.
 * The item click handler reads from mList, so taps do nothing until that request has succeeded.
 */
package com.jallenor.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.adapter.PraisePeopleAdapter;
import com.jallenor.app.bean.FriendStatus;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.util.List;

public class SelectUserListActivity extends Activity{
	
	private Context mContext;
	private ListView mListView;
	private PraisePeopleAdapter mAdapter;
	/**
	 * Assigned only by a successful friend request and null until then, which is why the click
	 * handler checks it.
	 */
	private List<User> mList;
	private Button mBtnBack;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_select_user);
		mContext = this;
		initView();
	}
	
	private void initView() {
		mListView = (ListView) findViewById(R.id.listview_people);
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mAdapter = new PraisePeopleAdapter(this);
		mListView.setAdapter(mAdapter);
		DialogHelper.loadingDialog(mContext, mContext.getResources().getString(R.string.data_loading), false, null);
		// Every callback removes the loading dialog opened just above, so it closes whether the
		// request succeeds, errors or fails.
		HttpRequest.friendList("yes", Preferences.getInstance().getUserId(), 0, new ResponseXListener<FriendStatus>(){

			@Override
			public void onSuccess(FriendStatus t) {
				DialogHelper.removeLoadingDialog();
				mList = t.getUsers();
				mAdapter.updateDataView(t.getUsers());
			}

			@Override
			public void onError(FriendStatus t) {
				DialogHelper.removeLoadingDialog();
			}

			@Override
			public void onFail(FriendStatus t) {
				DialogHelper.removeLoadingDialog();
			}
			
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(mList != null){
					TCAgent.onEvent(mContext, "chat_select_user_item_ck");
					// mList and the adapter hold the same list, so the clicked position indexes
					// straight into it.
					startIntent(mList.get(position).getUid(), mList.get(position).getUserName());
				}
			}
		});
	}
	
	/**
	 * The uid is turned into its decimal string and passed to the chat screen as the userId extra,
	 * so uid 42 arrives as "42".
	 */
	private void startIntent(int uid, String userName) { 
		startActivity(new Intent(mContext, ChatActivity.class)
				.putExtra("userId", "" + uid));
	}
}
