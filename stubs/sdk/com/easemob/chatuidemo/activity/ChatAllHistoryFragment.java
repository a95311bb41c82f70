// Stand-in for the Easemob demo UI (com.easemob.chatuidemo): the conversation list (the Home
// screen's chat tab), built in code. Lists the stored conversations with their last message and
// unread count; a row opens ChatActivity. Also holds the connection error row (errorItem,
// errorText) and the new-friend and notice markers the host switches on and off.
package com.easemob.chatuidemo.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;

import java.util.ArrayList;
import java.util.List;

public class ChatAllHistoryFragment extends Fragment {

	/** Row shown when the chat connection is lost; errorText says why. */
	public View errorItem;
	public TextView errorText;

	private TextView newFriendMark;
	private TextView noticeMark;
	private int newFriendVisibility = View.GONE;
	private int noticeVisibility = View.GONE;
	private ArrayAdapter<String> adapter;
	private final List<EMConversation> conversations = new ArrayList<EMConversation>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);

		LinearLayout error = new LinearLayout(getActivity());
		error.setBackgroundColor(Color.parseColor("#FFE0E0"));
		errorText = new TextView(getActivity());
		error.addView(errorText);
		error.setVisibility(View.GONE);
		errorItem = error;
		root.addView(error);

		newFriendMark = new TextView(getActivity());
		newFriendMark.setText("有新的好友请求");
		newFriendMark.setVisibility(newFriendVisibility);
		root.addView(newFriendMark);
		noticeMark = new TextView(getActivity());
		noticeMark.setText("有新的通知");
		noticeMark.setVisibility(noticeVisibility);
		root.addView(noticeMark);

		TextView empty = new TextView(getActivity());
		empty.setText("还没有会话");
		root.addView(empty);
		ListView list = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new ArrayList<String>());
		list.setAdapter(adapter);
		list.setEmptyView(empty);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				EMConversation c = conversations.get(position);
				Intent intent = new Intent(getActivity(), ChatActivity.class);
				if (c.isGroup()) {
					intent.putExtra("chatType", 2);
					intent.putExtra("groupId", c.getUserName());
				} else {
					intent.putExtra("userId", c.getUserName());
				}
				startActivity(intent);
			}
		});
		root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/** The host's tabs show and hide this fragment: coming into view, it reloads. */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		adapter = null;
		errorItem = null;
		errorText = null;
		newFriendMark = null;
		noticeMark = null;
	}

	/** Reloads the conversation list from the device. */
	public void refresh() {
		if (adapter == null) {
			return;
		}
		conversations.clear();
		conversations.addAll(EMChatManager.getInstance().getAllConversations());
		adapter.clear();
		for (EMConversation c : conversations) {
			EMMessage last = c.getLastMessage();
			int unread = c.getUnreadMsgCount();
			String text = last == null ? "" : ((TextMessageBody) last.getBody()).getMessage();
			adapter.add(c.getUserName() + (unread > 0 ? "  (" + unread + "条未读)" : "") + "\n" + text);
		}
	}

	public void setNoticeVisible(int visibility) {
		noticeVisibility = visibility;
		if (noticeMark != null) {
			noticeMark.setVisibility(visibility);
		}
	}

	/** A new notice came in: show its marker. */
	public void updateNotice() {
		setNoticeVisible(View.VISIBLE);
	}

	/** A new friend request came in: show its marker. */
	public void updateNewFriend() {
		newFriendVisibility = View.VISIBLE;
		if (newFriendMark != null) {
			newFriendMark.setVisibility(View.VISIBLE);
		}
	}
}
