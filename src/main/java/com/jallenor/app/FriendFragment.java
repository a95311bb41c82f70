/*
 * Shows the signed-in user's friends in a pull-to-refresh list inside a fragment, under a header
 * row that opens pending friend requests and shows a badge with their count. onActivityCreated
 * sends the first friendList request from time 0, and the listener from
 * createFriendListResponseListener builds the adapter. Pull-to-refresh only fetches more once that
 * adapter exists. Pulling down sends the first user's dateline and prepends the result; pulling up
 * sends the last user's dateline and appends it. onResume redraws the badge from Preferences, and
 * tapping the header marks the requests as seen before it opens the request list.
 */
package com.jallenor.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tendcloud.tenddata.TCAgent;
import com.jallenor.app.bean.FriendStatus;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;
import com.jallenor.app.view.UserListAdapter;

import java.util.LinkedList;

public class FriendFragment extends SherlockFragment implements View.OnClickListener {

    private PullToRefreshListView mPullRefreshListView;
    private ListView actualListView;
    /**
     * Stays null until the first full load succeeds; both refresh directions check it, and item
     * clicks read users from it.
     */
    private UserListAdapter adapter;
    private Context mContext;
    private RelativeLayout mLayoutRequest;
    private TextView mTxtNums;
    private TextView tv_no_friends;
    /**
     * List handed to the adapter; it is created in onActivityCreated only when the user is logged
     * in.
     */
    private LinkedList<User> mUsers;
    private TextView title_name;
    

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Holds the hosting activity; the item click later casts it back to Activity to set the
		// transition.
		mContext = getActivity();
		View contextView = inflater.inflate(R.layout.fragment_item, container, false);

		title_name = (TextView) contextView.findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.friend_tv));
        tv_no_friends = (TextView)contextView.findViewById(R.id.tv_no_friends);
        // Inflated without a parent and added to the list further down; its badge text and layout
        // are kept for updateRequest.
        View listView_header = inflater.inflate(
                R.layout.friengfragment_listview_header, null);
        mTxtNums = (TextView) listView_header.findViewById(R.id.txt_request);
        mLayoutRequest = (RelativeLayout) listView_header
                .findViewById(R.id.request_layout);
        mLayoutRequest.setOnClickListener(this);
		
	
		mPullRefreshListView = (PullToRefreshListView)contextView.findViewById(R.id.pullToRefreshListView);
		// BOTH allows pulling at either end, and onRefresh tells the two apart with isHeaderShown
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
                // Stays 0 when the adapter has no first or last user, so the request then carries
                // no dateline bound.
                int time = 0;
                // Do work to refresh the list here.
                if (mPullRefreshListView.isHeaderShown()) {
                	// A null adapter means no full load has succeeded yet, so the spinner is
                	// closed at once rather than left running.
                	if(adapter == null){
                		mPullRefreshListView.onRefreshComplete();
                	}else{
			        if (adapter.getFirst() != null) {
			            // Example: if the top user's dateline is T, the request goes out with
			            // "yes" and T, and the users returned are put in front of the list.
			            time = ((User) adapter.getFirst()).getDateline();
			        }
			        HttpRequest.friendList("yes", Preferences.getInstance().getUserId(),
			                time, new ResponseXListener<FriendStatus>() {

			                    @Override
			                    public void onSuccess(FriendStatus t) {
			                    	// The empty-list label is only hidden here when users arrive;
			                    	// an empty result leaves it as it was.
			                    	if (t.getUsers().size() > 0) {
			                    		tv_no_friends.setVisibility(View.GONE);
				                    }
			                        adapter.addSourceToFirst(t.getUsers());
			                        // onRefreshComplete is called on success, error and failure
			                        // alike.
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
					// Mirrors the pull-down case with the bottom user's dateline and "no", and the
					// users returned go to the end.
					if (adapter.getLast() != null) {
			            time = ((User) adapter.getLast()).getDateline();
			        }
					HttpRequest.friendList("no", Preferences.getInstance().getUserId(),
			                time, new ResponseXListener<FriendStatus>() {

			                    @Override
			                    public void onSuccess(FriendStatus t) {
			                        adapter.addSourceToLast(t.getUsers());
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
				}
            }
        });
        
        mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });

        actualListView = mPullRefreshListView.getRefreshableView();
        // The request row becomes the list's header, so it scrolls with the friends and moves each
        // user's click position down by one.
        actualListView.addHeaderView(listView_header);

        // Need to use the Actual ListView when registering for Context Menu
        registerForContextMenu(actualListView);

		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Turns the ListView position into an adapter index by skipping the two rows ahead
				// of the first user, one being the request header; position 2 gives item 0.
				int pos = position - 2;
				User doing = (User) adapter.getItem(pos);
				Intent intent = new Intent(mContext,
						PersonInfoActivity.class);
				TCAgent.onEvent(mContext, "friend_info_view");
				intent.putExtra("uid", doing.getUid());
				// NEW_TASK is set because the intent is started through the stored context rather
				// than the fragment.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
			}
		});
		
		
		// getLoadingLayoutProxy(false, true) returns only the end layout, so these three labels
		// apply to the pull-up footer and the header keeps the library defaults.
		mPullRefreshListView.getLoadingLayoutProxy(false, true).setPullLabel("上拉刷新");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setReleaseLabel("释放立即刷新");
        mPullRefreshListView.getLoadingLayoutProxy(false, true).setRefreshingLabel("加载中...");
		
		return  contextView;
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a login nothing is requested, mUsers and the adapter stay null, and each pull
        // just closes its spinner.
        if(Preferences.getInstance().isLogin()){
            mUsers = new LinkedList<User>();
            mUsers.clear();
            HttpRequest.friendList("yes", Preferences.getInstance().getUserId(), 0,
                    createFriendListResponseListener());
        }
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	updateRequest();
    }

    /**
     * Used for full loads: on success the users are added to mUsers, the empty label is set from
     * the count, and a new adapter over mUsers replaces any earlier one. Errors and failures leave
     * the list untouched.
     */
    private ResponseXListener<FriendStatus> createFriendListResponseListener() {
        return new ResponseXListener<FriendStatus>() {
            @Override
            public void onSuccess(FriendStatus status) {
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

    public void refresh() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_load_fail:
                updateFriendList();
                break;
            case R.id.request_layout:
            	// Marks the requests as seen before leaving, so updateRequest clears the badge
            	// when this fragment resumes.
            	Preferences.getInstance().setIsChecked(true);
            	toRequestFriend();
            	break;
            default:
                break;
        }
    }
    
    private void toRequestFriend() {
    	TCAgent.onEvent(mContext, "friend_req_view");
        Intent intent = new Intent(
                mContext,
                FriendAddListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    public void updateFriendList() {

    }
    
    @SuppressLint("NewApi")
    public  void updateRequest() {
        // Returns early if called before onCreateView has bound the header views.
        if (mLayoutRequest == null || mTxtNums == null) {
            return;
        }
        boolean isChecked = Preferences.getInstance().getIsChecked();
        int requestNums = Preferences.getInstance().getRequestFriend();
        // Example: not yet seen and 3 pending requests draws the badge with "3"; a count of 0 or
        // below, or already seen, only removes the badge background.
        if (isChecked || requestNums <= 0) {
            mTxtNums.setBackgroundDrawable(null);
            
        } else {
            mTxtNums.setBackgroundResource(R.drawable.eiz);
            mTxtNums.setText(requestNums + "");

        }
    }
}
