/*
 * Shows the signed-in user's friends as a full-screen pull-to-refresh list, with a header row that
 * opens pending friend requests and shows a badge with their count. onCreate builds the views,
 * starts the first load from time 0, and registers a receiver that reloads the whole list whenever
 * "action.refreshFriend" is broadcast. A full load builds the adapter; after that, pulling down
 * prepends users fetched from the first user's dateline and pulling up appends users fetched from
 * the last one. onResume redraws the badge from Preferences. Back and the return button both go
 * through tobeforeActivity, which starts HomeActivity if it is not active and then finishes.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.FriendStatus;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.UserListAdapter;

import java.util.LinkedList;

/**
 * 我的好友
 * 
 */
public class FriendsListActivity extends Activity implements View.OnClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private ListView actualListView;
	/**
	 * Null until a full load succeeds, and replaced by a new instance on each full load.
	 */
	private UserListAdapter adapter;
	private Context mContext;
	private RelativeLayout mLayoutRequest;
	private TextView mTxtNums;
	private TextView tv_no_friends;
	/**
	 * Replaced with a new list before each full load, so addAll in the listener never stacks a
	 * second copy of the friends.
	 */
	private LinkedList<User> mUsers;
    private TextView title_name;
    private Button btn_return;
    /**
     * Static flag that is true from onCreate until onDestroy, so other code can tell whether this
     * activity is alive.
     */
    public static Boolean ifinstack = false;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.friends_list_activity);
        // The receiver is registered here and unregistered in onDestroy; the two calls must stay
        // paired, because unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        IntentFilter intentFilter = new IntentFilter();
	    intentFilter.addAction("action.refreshFriend");
	    FriendsListActivity.this.registerReceiver(mRefreshBroadcastReceiver, intentFilter); 
        ifinstack = true;
        mContext = this;
        initView();
        // When not logged in, nothing loads, mUsers and the adapter stay null, and pulls just
        // close their spinner.
        if(Preferences.getInstance().isLogin()){
            mUsers = new LinkedList<User>();
            mUsers.clear();
            HttpRequest.friendList("yes", Preferences.getInstance().getUserId(), 0,
                    createFriendListResponseListener());
        }
	}
	
	@Override 
    protected void onResume() { 
        super.onResume();
        updateRequest(); 
    } 
	
	@Override 
    protected void onDestroy() { 
        super.onDestroy(); 
        ifinstack = false;
        // Undoes the registration made in onCreate, so the receiver is not left registered after
        // the activity is gone.
        FriendsListActivity.this.unregisterReceiver(this.mRefreshBroadcastReceiver); 
    } 
	
	/**
     * 刷新好友列表
     */
    private BroadcastReceiver mRefreshBroadcastReceiver = new BroadcastReceiver(){
         @Override
         public void onReceive(Context context, Intent intent) {
             // Only "action.refreshFriend" triggers a reload, matching the single action in the
             // filter.
             if(intent.getAction().equals("action.refreshFriend")){
                 reFreshFrinedList();
             }
         }
  
         private void reFreshFrinedList() {
             // A full reload starts from time 0 with a fresh list, and its listener swaps in a new
             // adapter over that list.
             mUsers = new LinkedList<User>();
             mUsers.clear();
             HttpRequest.friendList("yes", Preferences.getInstance().getUserId(), 0,
                     createFriendListResponseListener());
         }
    };
    
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean result;
		// Only the key-down event of back is consumed. Returning true stops the default back
		// handling, so leaving always goes through tobeforeActivity.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			tobeforeActivity();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void tobeforeActivity() {
		// When HomeActivity.active is false, HomeActivity is started before this one finishes, so
		// back does not leave the user with no home screen.
		if(!HomeActivity.active){
			Intent intent = new Intent(this, HomeActivity.class);
			startActivity(intent);
		}
		finish();
		// Set after finish so the closing uses the right-side slide instead of the default
		// animation.
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
    
	private void initView() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.friend_tv));
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				tobeforeActivity();
			}
		});
		tv_no_friends = (TextView)this.findViewById(R.id.tv_no_friends);
        // The header is inflated on its own and later added to the list, so it scrolls with the
        // friends.
        View listView_header = LayoutInflater.from(this).inflate(
                R.layout.friengfragment_listview_header, null);
        mTxtNums = (TextView) listView_header.findViewById(R.id.txt_request);
        mLayoutRequest = (RelativeLayout) listView_header
                .findViewById(R.id.request_layout);
        mLayoutRequest.setOnClickListener(this);
		
        mPullRefreshListView = (PullToRefreshListView)this.findViewById(R.id.pullToRefreshListView);
		// BOTH enables pulling at either end; onRefresh picks the direction through isHeaderShown
		// and isFooterShown.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(),
		                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
		                        | DateUtils.FORMAT_ABBREV_ALL);
		
		        // Update the LastUpdatedLabel
		        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Remains 0 if the adapter has no first or last user to take a dateline from.
				int time = 0;
				
		        // Do work to refresh the list here.
		        if (mPullRefreshListView.isHeaderShown()) {
		            // No adapter yet means no full load has succeeded, so the pull ends at once
		            // instead of spinning.
		            if(adapter == null){
		            	mPullRefreshListView.onRefreshComplete();
		            }else{
		                if (adapter.getFirst() != null) {
		                    time = ((User) adapter.getFirst()).getDateline();
		                }
		            // Example: with the top user's dateline at T, this asks with "yes" and T and
		            // puts the users returned in front.
		            HttpRequest.friendList("yes", Preferences.getInstance().getUserId(), time, new ResponseXListener<FriendStatus>() {
		                @Override
		                public void onSuccess(FriendStatus t) {
		                    // Users arriving hide the empty label; an empty result leaves it
		                    // unchanged.
		                    if (t.getUsers().size() > 0) {
		                        tv_no_friends.setVisibility(View.GONE);
		                    }
		                    adapter.addSourceToFirst(t.getUsers());
		                    // The spinner stops on success, and also in onError and onFail.
		                    mPullRefreshListView.onRefreshComplete();
		                }
		
		                @Override
		                public void onError(FriendStatus t) {
		                    mPullRefreshListView.onRefreshComplete();
		                    
		                }
		
		                @Override
		                public void onFail(FriendStatus t) {
		                    mPullRefreshListView.onRefreshComplete();
		                }
		            });
		            }
		        } else if (mPullRefreshListView.isFooterShown()) {
		            if(adapter == null){
		            	mPullRefreshListView.onRefreshComplete();
		            }else{
		                // Same as the pull-down case, but uses the bottom user's dateline and
		                // "no", and appends.
		                if (adapter.getLast() != null) {
		                    time = ((User) adapter.getLast()).getDateline();
		                }
		                HttpRequest.friendList("no", Preferences.getInstance()
		                        .getUserId(), time,
		                        new ResponseXListener<FriendStatus>() {
		
		                            @Override
		                            public void onSuccess(FriendStatus t) {
		                                adapter.addSourceToLast(t.getUsers());
		                                mPullRefreshListView
		                                        .onRefreshComplete();
		                            }
		
		                            @Override
		                            public void onError(FriendStatus t) {
		                                mPullRefreshListView.onRefreshComplete();
		
		                            }
		
		                            @Override
		                            public void onFail(FriendStatus t) {
		                                mPullRefreshListView.onRefreshComplete();
		                            }
		                        });
		            }
		        }
		    }
		});
		
		mPullRefreshListView
				.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
					@Override
					public void onLastItemVisible() {
					}
				});
	
		actualListView = mPullRefreshListView.getRefreshableView();
		// Adding the request row as a header shifts every friend's click position down by one.
		actualListView.addHeaderView(listView_header);
	
		// Need to use the Actual ListView when registering for Context Menu
		registerForContextMenu(actualListView);
		
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Subtracts the two rows ahead of the first user, one of them the request header,
				// so position 2 maps to adapter item 0.
				int pos = position - 2;
				User doing = (User) adapter.getItem(pos);
				Intent intent = new Intent(mContext, PersonInfoActivity.class);
				TCAgent.onEvent(mContext, "friend_info_view");
				intent.putExtra("uid", doing.getUid());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	
		// The (false, true) proxy covers only the end layout, so these labels show on the pull-up
		// footer.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel(
				"上拉刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("释放立即刷新");
		mPullRefreshListView.getLoadingLayoutProxy(false, true)
				.setRefreshingLabel("加载中...");
	
	}
    
    private ResponseXListener<FriendStatus> createFriendListResponseListener() {
        return new ResponseXListener<FriendStatus>() {
            @Override
            public void onSuccess(FriendStatus status) {
            	// Adds the users to mUsers when there are any and shows the empty label when there
            	// are none, then builds a new adapter over mUsers. That adapter lets later pulls
            	// and item clicks work; onError and onFail leave everything as it was.
            	if(status.getUsers().size() > 0){
                	mUsers.addAll(status.getUsers());
                	tv_no_friends.setVisibility(View.GONE);
                }else{
                	tv_no_friends.setVisibility(View.VISIBLE);
                }
                adapter = new UserListAdapter(mContext, mUsers);
                mPullRefreshListView.setAdapter(adapter);
            }

            @Override
            public void onError(FriendStatus code) {
            }

            @Override
            public void onFail(FriendStatus code) {
            }
        };
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_load_fail:
		    updateFriendList();
		    break;
		case R.id.request_layout:
		    // Marks the requests as seen and calls MyFragment.makeRequestGone before opening the
		    // request list, so updateRequest clears the badge on return.
		    Preferences.getInstance().setIsChecked(true);
		    MyFragment.makeRequestGone();
		    toRequestFriend();
		    break;
		default:
		    break;
		}
	}
	
	private void toRequestFriend() {
		TCAgent.onEvent(mContext, "friend_req_view");
		Intent intent = new Intent(mContext,FriendAddListActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	public void updateFriendList() {
	
	}
	
	@SuppressLint("NewApi")
	public void updateRequest() {
		// Skips the update if the header views have not been bound yet.
		if (mLayoutRequest == null || mTxtNums == null) {
		    return;
		}
		boolean isChecked = Preferences.getInstance().getIsChecked();
		int requestNums = Preferences.getInstance().getRequestFriend();
		// Example: 4 pending and not yet seen draws the badge background with "4"; once seen, or
		// at 0 or below, only the background is removed.
		if (isChecked || requestNums <= 0) {
		    mTxtNums.setBackgroundDrawable(null);
		
		} else {
		    mTxtNums.setBackgroundResource(R.drawable.eiz);
		    mTxtNums.setText(requestNums + "");
		
		}
	}

}
