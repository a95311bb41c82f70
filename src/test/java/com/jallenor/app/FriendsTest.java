/*
 * Tests friend requests, the friends list, notices, settings and logout, using ProfileTest's
 * static helpers through a static import. newUser signs in each user it makes, so in each test the
 * last one created (a, or me) is the one signed in, and signInAs switches users. Relationships are
 * set up with HttpRequest.addFriend through call and checked in the backend's friends and requests
 * tables. Lists are read through rowsOf, which strips header rows, so counts and item positions
 * refer only to data rows.
 */
package com.jallenor.app;

import static com.jallenor.app.ProfileTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.easemob.chatuidemo.activity.IMSettingActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.bean.User;
import com.jallenor.app.net.HttpRequest;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Friends and their requests, notices, settings and logout. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {

	static ListView list(View root, int id) {
		View v = root.findViewById(id);
		// PullToRefreshListView wraps the real ListView; any other view with this id is cast as it
		// is.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The list's own adapter, without the rows PullToRefresh and the screens add. */
	static ListAdapter rowsOf(ListView lv) {
		ListAdapter a = lv.getAdapter();
		// A ListView with headers or footers wraps its adapter in HeaderViewListAdapter, so this
		// unwraps it.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int count(ListView lv) {
		// Returns -1 while there is no adapter, so a wait for 0 rows cannot pass before the list
		// has loaded.
		return rowsOf(lv) == null ? -1 : rowsOf(lv).getCount();
	}

	static boolean friends(int a, int b) {
		for (Map<String, Object> f : TestBackend.get().table("friends")) {
			int u = ((Number) f.get("uid")).intValue(), v = ((Number) f.get("fuid")).intValue();
			// A friendship counts in either direction: the row (a, b) or the row (b, a).
			if (u == a && v == b || u == b && v == a)
				return true;
		}
		return false;
	}

	static boolean asked(int from, int to) {
		// Matches requests by sender uid, then by target tid.
		for (Map<String, Object> q : rows("requests", "uid", from))
			if (((Number) q.get("tid")).intValue() == to)
				return true;
		return false;
	}

	static void befriend(int a, int b) throws Exception {
		// Two addFriend calls, one each way, both with 0 as the third argument.
		call(l -> HttpRequest.addFriend(a, b, 0, l));
		call(l -> HttpRequest.addFriend(b, a, 0, l));
	}

	static <F extends Fragment> F host(F fragment) {
		ActivityController<SherlockFragmentActivity> c = Robolectric.buildActivity(SherlockFragmentActivity.class);
		// The theme is set on the instance before setup so it is in place when the activity is
		// created.
		c.get().setTheme(R.style.AppTheme);
		FragmentActivity a = c.setup().get();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Running the pending transaction makes the fragment's view exist when it is returned.
		a.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	@Test
	public void requestAcceptedMakesBothFriends() throws Exception {
		int b = newUser();
		// a is created last, so a is the signed-in user viewing b.
		int a = newUser();
		PersonInfoActivity info = start(PersonInfoActivity.class, uidIntent(b));
		TestBackend.waitFor(() -> shown(info, R.id.ll_nofriend));
		assertEquals("加为好友", text(info, R.id.btn_add_friend));
		info.findViewById(R.id.btn_add_friend).performClick();
		TestBackend.waitFor(() -> shown(info, R.id.ll_wait));
		assertEquals("等待验证", text(info, R.id.btn_wait_friend));
		// Sending the request leaves a requests row from a to b.
		assertTrue(asked(a, b));

		signInAs(b);
		FriendsListActivity mine = start(FriendsListActivity.class, new Intent());
		mine.findViewById(R.id.request_layout).performClick();
		FriendAddListActivity requests = follow(mine, FriendAddListActivity.class);
		ListView lv = list(requests.getWindow().getDecorView(), R.id.pullToRefreshListView);
		TestBackend.waitFor(() -> count(lv) == 1);
		assertEquals(a, ((User) rowsOf(lv).getItem(0)).getUid());
		// A detached row from the adapter; its button still runs the adapter's listener.
		Button accept = (Button) rowsOf(lv).getView(0, null, lv).findViewById(R.id.btn_add);
		assertEquals("同意", accept.getText().toString());
		accept.performClick();
		TestBackend.waitFor(() -> "已同意".equals(accept.getText().toString()));
		assertTrue(friends(a, b));
		// Accepting both creates the friendship and removes the pending request.
		assertFalse(asked(a, b));

		// Each side signs in and must see exactly the other in its list.
		for (int[] pair : new int[][] { { b, a }, { a, b } }) {
			signInAs(pair[0]);
			FriendsListActivity friends = start(FriendsListActivity.class, new Intent());
			ListView fl = list(friends.getWindow().getDecorView(), R.id.pullToRefreshListView);
			TestBackend.waitFor(() -> count(fl) == 1);
			assertEquals(pair[1], ((User) rowsOf(fl).getItem(0)).getUid());
		}
	}

	/** Pulls the list down by finger (growing steps, so the header first passes "pull to refresh"). */
	static void pullDown(PullToRefreshListView ptr) {
		long t = SystemClock.uptimeMillis();
		// Down at y 10, then moves at 10 + 2^i for i from 1 to 10 (12, 14, 18, up to 1034), then
		// up at 1034.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int i = 1; i <= 10; i++)
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10, 10 + (1 << i), 0));
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 10 + 1024, 0));
	}

	@Test
	public void pullingDownAddsOnlyNewFriends() throws Exception {
		int b = newUser();
		int c = newUser();
		int a = newUser();
		befriend(a, b);
		FriendsListActivity mine = start(FriendsListActivity.class, new Intent());
		PullToRefreshListView ptr = (PullToRefreshListView) mine.findViewById(R.id.pullToRefreshListView);
		ListView fl = ptr.getRefreshableView();
		TestBackend.waitFor(() -> count(fl) == 1);
		// Real time, not the looper clock, is advanced here, so over a second passes between the
		// two friendships.
		Thread.sleep(1100);
		befriend(a, c);
		pullDown(ptr);
		TestBackend.waitFor(() -> !ptr.isRefreshing());
		assertEquals(2, count(fl));
		// After the refresh, c is added at the top and b stays, giving two rows.
		assertEquals(c, ((User) rowsOf(fl).getItem(0)).getUid());
	}

	@Test
	public void requestFromTheOtherCanBeIgnored() throws Exception {
		int b = newUser();
		int a = newUser();
		// b asks a; a, signed in, opens b's profile and is offered the ignore panel.
		call(l -> HttpRequest.addFriend(b, a, 0, l));
		PersonInfoActivity info = start(PersonInfoActivity.class, uidIntent(b));
		TestBackend.waitFor(() -> shown(info, R.id.ll_ignore));
		assertEquals("通过验证", text(info, R.id.btn_sure_add));
		info.findViewById(R.id.btn_ignore).performClick();
		TestBackend.waitFor(() -> shown(info, R.id.ll_nofriend));
		assertFalse(asked(b, a));
		// Ignoring removes b's request and creates no friendship.
		assertFalse(friends(a, b));
	}

	@Test
	public void deletingAFriendAsksFirst() throws Exception {
		int b = newUser();
		int a = newUser();
		befriend(a, b);
		FriendsListActivity mine = start(FriendsListActivity.class, new Intent());
		ListView fl = list(mine.getWindow().getDecorView(), R.id.pullToRefreshListView);
		// The list is loaded first so the later wait for 0 rows means a reload, not an empty
		// start.
		TestBackend.waitFor(() -> count(fl) == 1);

		PersonInfoActivity info = start(PersonInfoActivity.class, uidIntent(b));
		TestBackend.waitFor(() -> text(info, R.id.nick_name).length() > 0);
		assertTrue(shown(info, R.id.ll_chat));
		info.findViewById(R.id.btn_more).performClick();
		MoreChoice_Activity more = follow(info, MoreChoice_Activity.class);
		more.findViewById(R.id.delete_friend_layout).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation dialog names b's username, and nothing is deleted before it is
		// confirmed.
		assertTrue(shadowOf(ask).getMessage().toString().contains(user(b).get("username").toString()));
		assertTrue(friends(a, b));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(more::isFinishing);
		assertFalse(friends(a, b));
		// After deleting, the more screen starts PersonInfoActivity.
		assertEquals(PersonInfoActivity.class.getName(), started(more));
		// The list hears the refresh broadcast and reloads.
		TestBackend.waitFor(() -> count(fl) == 0);
	}

	@Test
	public void friendRowsOpenProfileAndChat() throws Exception {
		int b = newUser();
		int a = newUser();
		befriend(a, b);
		FriendsListActivity mine = start(FriendsListActivity.class, new Intent());
		ListView fl = list(mine.getWindow().getDecorView(), R.id.pullToRefreshListView);
		TestBackend.waitFor(() -> count(fl) == 1);
		// The ListView's positions include header rows; position 2 is the first friend behind two
		// headers.
		shadowOf(fl).performItemClick(2);
		assertEquals(b, shadowOf(mine).getNextStartedActivity().getIntExtra("uid", 0));
		View row = rowsOf(fl).getView(0, null, fl);
		long t = SystemClock.uptimeMillis();
		// The chat button is driven by a single ACTION_UP touch event rather than performClick.
		row.findViewById(R.id.btn_chat).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
		Intent chat = shadowOf(mine).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(String.valueOf(b), chat.getStringExtra("userId"));

		// The same friends in the (unrouted) friends tab and in the chat partner picker.
		FriendFragment tab = host(new FriendFragment());
		ListView tl = list(tab.getView(), R.id.pullToRefreshListView);
		TestBackend.waitFor(() -> count(tl) == 1);
		SelectUserListActivity pick = start(SelectUserListActivity.class, new Intent());
		ListView pl = (ListView) pick.findViewById(R.id.listview_people);
		TestBackend.waitFor(() -> count(pl) == 1);
		// The picker's list has no headers, so position 0 is the first friend.
		shadowOf(pl).performItemClick(0);
		assertEquals(String.valueOf(b), shadowOf(pick).getNextStartedActivity().getStringExtra("userId"));

		MyAddFriendDialog login = new MyAddFriendDialog(pick);
		login.show();
		login.findViewById(R.id.btn_logindialog).performClick();
		assertEquals(LoginActivity.class.getName(), started(pick));
		// Its login button starts LoginActivity and dismisses the dialog.
		assertFalse(login.isShowing());
	}

	@Test
	public void noticesListWhoAcceptedMe() throws Exception {
		int b = newUser();
		int a = newUser();
		befriend(a, b);
		NoticeActivity notices = start(NoticeActivity.class, new Intent());
		ListView nl = list(notices.getWindow().getDecorView(), R.id.pullToRefreshListView);
		TestBackend.waitFor(() -> count(nl) == 1);
		View row = rowsOf(nl).getView(0, null, nl);
		// After befriend, the notice row is about b accepting a's request.
		assertEquals("通过了你的好友请求", ((TextView) row.findViewById(R.id.txt_card)).getText().toString());
		row.findViewById(R.id.btn_add).performClick();
		assertEquals(b, shadowOf(notices).getNextStartedActivity().getIntExtra("uid", 0));

		NoticeListActivity all = start(NoticeListActivity.class, new Intent());
		ListView al = (ListView) all.findViewById(R.id.addfriend);
		TestBackend.waitFor(() -> count(al) == 1);
		NoticeFragment tab = host(new NoticeFragment());
		ListView tl = list(tab.getView(), R.id.pullToRefreshListView);
		// The same single notice appears in NoticeListActivity and in NoticeFragment.
		TestBackend.waitFor(() -> count(tl) == 1);
	}

	@Test
	public void settingsLinksAndLogout() throws Exception {
		int me = newUser();
		// The IM user is "im" plus the uid, e.g. "im42"; logout must clear it.
		EMChatManager.getInstance().login("im" + me, "pwd", null);
		SettingsActivity settings = start(SettingsActivity.class, new Intent());
		TestBackend.waitFor(() -> "已是最新版".equals(text(settings, R.id.update_subtitle)));
		// Parallel arrays: each row at index i must start the screen at the same index.
		int[] rows = { R.id.imsetting_layout, R.id.newp_gift, R.id.call_for_yh };
		Class<?>[] screens = { IMSettingActivity.class, GiftTOFirstUserActivity.class, CallTOpeopleActivity.class };
		for (int i = 0; i < screens.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), started(settings));
		}
		settings.findViewById(R.id.feedback_layout).performClick();
		UserFeedbackActivity feedback = follow(settings, UserFeedbackActivity.class);
		type(feedback, R.id.et_feedback, "希望加个夜间模式");
		feedback.findViewById(R.id.btn_submit).performClick();
		TestBackend.waitFor(feedback::isFinishing);
		// The feedback is stored as a reports row with idtype "feedback".
		assertEquals("feedback", rows("reports", "uid", me).get(0).get("idtype"));

		settings.findViewById(R.id.btn_logout).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		TestBackend.waitFor(() -> !Preferences.getInstance().isLogin());
		// After the login flag clears, a second of looper time lets the delayed start of
		// ThirdpartyActivity run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		follow(settings, ThirdpartyActivity.class);
		assertTrue(settings.isFinishing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", Preferences.getInstance().getUserName());
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}
}
