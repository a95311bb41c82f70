/*
 * Tests the Home screen: its tabs, the publish popup, the partner list, the show-me switch,
 * events, quick chat and hearts, polling and the update check. Each test signs in a seed user and
 * builds HomeActivity with start. start deletes the cached list files, so one test's cache never
 * shows up in another. Expected lists are rebuilt from TestBackend tables with the same rules the
 * screen should apply, sorted, and compared as names. Because requests answer later, the tests
 * step Robolectric's main looper or wait with TestBackend.waitFor before they read views.
 * Recursive helpers find views by id inside pager pages, and others measure views in window
 * coordinates.
 */
package com.jallenor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatAllHistoryFragment;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.adapter.HomeActivityListAdapter;
import com.jallenor.app.adapter.HomePageListAdapter;
import com.jallenor.app.bean.ActionType;
import com.jallenor.app.bean.FeedUser;
import com.jallenor.app.bean.HomeActivityItem;
import com.jallenor.app.utils.APKTOupdateDownService;
import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.FileUtils;
import com.jallenor.app.utils.PollingService;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Home: the tabs, the publish popup, the partner list (filters, cache, banner row), show-me,
 * the events list, quick chat, quick hearts, polling and the update check.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

	@Test
	public void tabsSwitchAndRedirectOpensMessages() throws Exception {
		// Cleared so the check below proves that Home fetched a location and stored it with a
		// "&lat=" parameter.
		Constant.USER_LOCATION = "";
		HomeActivity home = start("xiaoxue");
		idle();
		assertTrue(Constant.USER_LOCATION.contains("&lat="));
		// assertShown walks every fragment, so each tab must show its own fragment and keep all
		// the others hidden or not added.
		assertShown(home, HomePageFragment.class);
		((RadioButton) home.findViewById(R.id.tab_rb_d)).performClick();
		idle();
		assertShown(home, WelfareFragment.class);
		((RadioButton) home.findViewById(R.id.tab_rb_c)).performClick();
		idle();
		assertShown(home, MyFragment.class);

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra("redirect", true);
		// The redirect extra lands on tab b, showing the chat history fragment.
		HomeActivity redirected = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		idle();
		assertTrue(((RadioButton) redirected.findViewById(R.id.tab_rb_b)).isChecked());
		assertShown(redirected, ChatAllHistoryFragment.class);

		// A closed Home no longer hears new posts.
		ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
		// After destroy, the publish listener must be unregistered so it hears no further posts.
		closed.destroy();
		assertFalse(PhotoPostsTest.listening(closed.get().publishListener));
	}

	@Test
	public void publishPopupOpensPictureAndActionScreens() throws Exception {
		// Fills the database with the action types that the popup reads.
		preload();
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		List<ActionType> types = db.queryActionType();
		db.closeDB();
		assertTrue(types.size() > 0);
		HomeActivity home = start("xiaoxue");
		idle();
		home.findViewById(R.id.tab_rb_e).performClick();
		View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		List<View> icons = new ArrayList<View>();
		collect(content, R.id.iv_action_icon, icons);
		// The first icon is for pictures, followed by one icon per action type. Icon i (i ≥ 1)
		// carries type i − 1 as its tag, so icons.get(1) holds types.get(0).
		assertEquals(types.size() + 1, icons.size());
		assertEquals(types.get(0).getAid(), ((ActionType) icons.get(1).getTag()).getAid());
		icons.get(1).performClick();
		Intent publish = shadowOf(home).getNextStartedActivity();
		assertEquals(PublishActionActivity.class.getName(), publish.getComponent().getClassName());
		assertEquals(types.get(0).getaName(), ((ActionType) publish.getSerializableExtra("actionType")).getaName());

		// The picture icon first opens a guide dialog, and only its positive button leads on to
		// picking pictures.
		icons.get(0).performClick();
		AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
		guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(SelectMultiPicActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void partnerListShowsBackendUsersAndSexFilterNarrowsIt() throws Exception {
		preload();
		HomeActivity home = start("xiaoxue");
		Map<String, Object> me = TestBackend.get().user("xiaoxue");
		// "同游戏" is preselected: players sharing one of my games
		assertEquals(expected(me, 0, true), names(loadedUsers(home)));
		// the list fills the space from the filter bar down to the tabs, and 加好友 reads whole
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// After 100 ms of layout, the list's top must meet the filter bar's bottom and its bottom
		// the tabs' top, in window coordinates.
		assertEquals(bottom(home.findViewById(R.id.title_layout)), top(userList(home)));
		assertEquals(top(home.findViewById(R.id.rl_main_bottom)), bottom(userList(home)));
		List<View> adds = new ArrayList<View>();
		collect(userList(home), R.id.btn_add_friend, adds);
		// At least one 加好友 label must show its full text.
		int whole = 0;
		for (View add : adds)
			whole += showsWhole((TextView) add) ? 1 : 0;
		assertTrue(whole > 0);

		home.findViewById(R.id.btn_filter).performClick();
		View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		filter.findViewById(R.id.btn_game_all).performClick();
		filter.findViewById(R.id.btn_gender_woman).performClick();
		// The adapter is held by identity: confirming the filter puts a new adapter in place, so
		// waiting until they differ waits for the reload.
		final HomePageListAdapter before = loadedUsers(home);
		filter.findViewById(R.id.btn_confirm).performClick();
		TestBackend.waitFor(() -> loadedUsers(home) != before);
		// All games and women means sex 2 with no shared-game rule. The list must not be empty, or
		// the equality below would prove little.
		List<String> women = expected(me, 2, false);
		assertFalse(women.isEmpty());
		assertEquals(women, names(loadedUsers(home)));

		// row 0 carries the banner pager (category 0 banners from the database, plus the two loop
		// copies); the first user still has a card below it, with the games named from the database
		HomePageListAdapter shown = loadedUsers(home);
		View row0 = shown.getView(0, null, userList(home));
		assertEquals(View.VISIBLE, row0.findViewById(R.id.layout_banner).getVisibility());
		// Counts category 0 banners. The pager holds that many pages plus 2 loop copies.
		int banners = 0;
		for (Map<String, Object> b : TestBackend.get().table("banners"))
			banners += ((Number) b.get("category")).intValue() == 0 ? 1 : 0;
		assertEquals(banners + 2, ((ViewPager) row0.findViewById(R.id.viewpage_banner)).getAdapter().getCount());
		// the shown banner rotates every 5 s, past the looping copy and back to the first
		List<View> pagers = new ArrayList<View>();
		collect(userList(home), R.id.viewpage_banner, pagers);
		ViewPager pager = (ViewPager) pagers.get(0);
		// Page 0 and page banners + 1 are the loop copies, so the real pages are 1 to banners.
		// With 3 banners, turns 1 to 4 expect pages 2, 3, 1 and 2: after the last real page the
		// pager passes the copy and lands on 1.
		for (int turn = 1; turn <= banners + 1; turn++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			assertEquals((turn % banners) + 1, pager.getCurrentItem());
		}
		// The card at view position 1 must show source user 0.
		View row1 = shown.getView(1, null, userList(home));
		FeedUser first = shown.getSourceByIndex(0);
		assertEquals(first.getName(), ((TextView) row1.findViewById(R.id.txt_name)).getText().toString());
		ViewGroup games = (ViewGroup) row1.findViewById(R.id.layout_games);
		// Trims the end commas and splits on runs of commas, so ",1,3," gives ["1", "3"]. The row
		// must hold one game view per id.
		assertEquals(first.getEvents().replaceAll("^,+|,+$", "").split(",+").length, games.getChildCount());
	}

	@Test
	public void cachedPartnerListIsShownWithoutNetwork() throws Exception {
		// start deleted the cache files, so this load writes the cache that the offline Home must
		// read.
		List<String> online = names(loadedUsers(start("laoliu")));
		assertFalse(online.isEmpty());
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, a second Home must show the same names from the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(online, names(loadedUsers(Robolectric.buildActivity(HomeActivity.class).setup().get())));
	}

	@Test
	public void goingInvisibleAsksFirstAndAFailureReverts() throws Exception {
		Map<String, Object> me = TestBackend.get().user("tangtang");
		// Starts visible, so the first tap is the go-invisible case, which asks first.
		Preferences.getInstance().setShowMe(true);
		HomeActivity home = start("tangtang");
		CheckBox showMe = (CheckBox) home.findViewById(R.id.btn_pop);
		assertTrue(showMe.isChecked());
		showMe.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Answering no leaves the switch on.
		idle();
		assertTrue(showMe.isChecked());
		showMe.performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// On the server, showme 1 means hidden; Preferences then reads false.
		TestBackend.waitFor(() -> ((Number) TestBackend.get().user("tangtang").get("showme")).intValue() == 1);
		TestBackend.waitFor(() -> !Preferences.getInstance().getShowMe());
		assertFalse(showMe.isChecked());

		// going visible again does not ask; refused by the server, the switch goes back
		Preferences.getInstance().setUserId(987654);
		// The backend knows no user with this uid and refuses the change. The last dialog is kept
		// to prove that going visible opens no new one.
		Dialog asked = ShadowDialog.getLatestDialog();
		showMe.performClick();
		// The switch turns on at once and turns off again when the refusal arrives.
		assertTrue(showMe.isChecked());
		TestBackend.waitFor(() -> !showMe.isChecked());
		assertSame(asked, ShadowDialog.getLatestDialog());
		assertFalse(Preferences.getInstance().getShowMe());

		// Restores the real uid, so the last tap succeeds and showme goes back to 0.
		Preferences.getInstance().setUserId(((Number) me.get("uid")).intValue());
		showMe.performClick();
		TestBackend.waitFor(() -> ((Number) TestBackend.get().user("tangtang").get("showme")).intValue() == 0);
		TestBackend.waitFor(() -> Preferences.getInstance().getShowMe());
	}

	@Test
	public void eventsListOpensDetailAndTheDaysFirstListGreets() throws Exception {
		// a new day for afei: the backend has not given the daily-login credit yet
		Map<String, Object> me = TestBackend.get().user("afei");
		// loginday 0 makes the backend grant the daily-login credit on this login's first list.
		me.put("loginday", 0);
		int credit = ((Number) me.get("credit")).intValue();
		HomeActivity home = start("afei");
		loadedUsers(home);
		home.findViewById(R.id.txt_home_activity).performClick();
		// Lets the switch to the events page run for 700 ms before the events list is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		TestBackend.waitFor(() -> eventList(home).getAdapter() != null);
		HomeActivityListAdapter events = (HomeActivityListAdapter) ((HeaderViewListAdapter) eventList(home).getAdapter()).getWrappedAdapter();
		List<String> titles = new ArrayList<String>();
		for (HomeActivityItem e : events.getSource())
			titles.add(e.getTitle());
		List<String> mine = new ArrayList<String>();
		// The expected titles are events whose classid appears in afei's comma-wrapped game list.
		// Both sides are sorted, so order does not matter.
		for (Map<String, Object> e : TestBackend.get().events())
			if (String.valueOf(me.get("event")).contains("," + e.get("classid") + ","))
				mine.add((String) e.get("title"));
		Collections.sort(titles);
		Collections.sort(mine);
		assertEquals(mine, titles);

		// Position 1 is the first event below the header, which is source index 0.
		eventList(home).performItemClick(null, 1, 0);
		Intent detail = shadowOf(home).getNextStartedActivity();
		assertEquals(ActionDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(Integer.parseInt(events.getSourceByIndex(0).getEventId()), detail.getIntExtra("eventId", 0));

		// the day's first list brought the daily-login credit; its gongxi shows as a toast five seconds later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// The toast text is passed as the assert's message, so a failure shows what was toasted;
		// the credit must rise by exactly 5.
		assertTrue(toastText(), toastText().startsWith("恭喜"));
		assertEquals(credit + 5, ((Number) TestBackend.get().user("afei").get("credit")).intValue());
	}

	@Test
	public void quickChatSendsToTheRowsUserAndRefusesAnEmptyMessage() throws Exception {
		HomeActivity home = start("xiaoxue");
		HomePageListAdapter users = loadedUsers(home);
		FeedUser first = users.getSourceByIndex(0);
		// The chat button in row 0 must open HomeChatActivity for source user 0.
		users.getView(0, null, userList(home)).findViewById(R.id.btn_chat).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(HomeChatActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(first.getuId(), intent.getStringExtra("uid"));

		HomeChatActivity chat = Robolectric.buildActivity(HomeChatActivity.class, intent).setup().get();
		int before = EMChatManager.getInstance().getConversation(first.getuId()).getAllMessages().size();
		// With empty text, nothing is sent and the screen stays open.
		tap(chat.findViewById(R.id.btn_send));
		idle();
		assertEquals(before, EMChatManager.getInstance().getConversation(first.getuId()).getAllMessages().size());
		assertFalse(chat.isFinishing());

		((EditText) chat.findViewById(R.id.edit_content)).setText("今晚一起开黑吗");
		tap(chat.findViewById(R.id.btn_send));
		// A sent message closes the screen, so waiting for isFinishing waits for the send.
		TestBackend.waitFor(() -> chat.isFinishing());
		EMMessage sent = EMChatManager.getInstance().getConversation(first.getuId()).getLastMessage();
		assertEquals("今晚一起开黑吗", ((TextMessageBody) sent.getBody()).getMessage());
		assertEquals(before + 1, EMChatManager.getInstance().getConversation(first.getuId()).getAllMessages().size());
		assertEquals("发送成功", toastText());
	}

	@Test
	public void quickHeartsJoinListAndSend() throws Exception {
		HomeActivity home = start("laoliu");
		HomePageListAdapter users = loadedUsers(home);
		users.getView(0, null, userList(home)).findViewById(R.id.layout_sendheart).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(QuicklyHeartActivity.class.getName(), intent.getComponent().getClassName());
		QuicklyHeartActivity heart = Robolectric.buildActivity(QuicklyHeartActivity.class, intent).setup().get();
		// the switch shows laoliu's own state from the config; leave first if another test joined
		TestBackend.waitFor(() -> Preferences.getInstance().getSendHeartTips().length() > 0);
		// An earlier test may have left laoliu joined. Leaving first makes the join below a real
		// change from 0 to 1.
		if (Preferences.getInstance().getSendHeart() == 1) {
			heart.findViewById(R.id.btn_heart_join).performClick();
			TestBackend.waitFor(() -> Preferences.getInstance().getSendHeart() == 0);
			assertEquals(0, ((Number) TestBackend.get().user("laoliu").get("sendheart")).intValue());
		}
		heart.findViewById(R.id.btn_heart_join).performClick();
		TestBackend.waitFor(() -> Preferences.getInstance().getSendHeart() == 1);
		assertEquals(1, ((Number) TestBackend.get().user("laoliu").get("sendheart")).intValue());
		// Joining sets QUICKLYSEND_CODE as the result handed back to Home.
		assertEquals(HomeActivity.QUICKLYSEND_CODE, shadowOf(heart).getResultCode());

		ListView list = (ListView) heart.findViewById(R.id.lv_heart_users);
		TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
		FeedUser target = (FeedUser) list.getAdapter().getItem(0);
		// The table size before sending is also the index of the row the heart adds.
		int hearts = TestBackend.get().table("hearts").size();
		list.getAdapter().getView(0, null, list).findViewById(R.id.btn_send_heart).performClick();
		TestBackend.waitFor(() -> TestBackend.get().table("hearts").size() == hearts + 1);
		Map<String, Object> row = TestBackend.get().table("hearts").get(hearts);
		assertEquals(Integer.parseInt(target.getuId()), ((Number) row.get("tid")).intValue());
	}

	@Test
	public void pollingBringsAFriendRequestToPreferencesAndTheBadge() throws Exception {
		// laoliu asks tangtang to be friends
		post("ac=app&op=addfriend&myid=3&uid=4&eid=0");
		// tangtang has uid 4; the count includes any pending requests left by earlier tests.
		int pending = 0;
		for (Map<String, Object> r : TestBackend.get().table("requests"))
			pending += ((Number) r.get("tid")).intValue() == 4 ? 1 : 0;
		assertTrue(pending > 0);
		HomeActivity home = start("tangtang");
		AlarmManager am = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		TestBackend.waitFor(() -> shadowOf(am).peekNextScheduledAlarm() != null);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(am).peekNextScheduledAlarm();
		// 5 × 60 × 1000 ms = 300000 ms, so polling runs every five minutes.
		assertEquals(5 * 60 * 1000L, alarm.interval);
		Intent poll = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(PollingService.class.getName(), poll.getComponent().getClassName());

		// The alarm only holds the intent, so the service is built and started by hand with it.
		Robolectric.buildService(PollingService.class, poll).create().startCommand(0, 1);
		final int count = pending;
		TestBackend.waitFor(() -> Preferences.getInstance().getRequestFriend() == count);
		idle();
		TextView badge = (TextView) home.findViewById(R.id.img_request);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge may count more than these friend requests, hence at least count.
		assertTrue(Integer.parseInt(badge.getText().toString()) >= count);
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(PollingService.NOTIFICATION_REQUEST_ID));
	}

	@Test
	public void updateStatusOneAsksAndStatusTwoDownloadsWithoutAsking() throws Exception {
		PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.jallenor.app");
		// Setting the installed versionCode to 0 makes Home's update check ask, with the title
		// 发现新版本.
		installed.versionCode = 0;
		HomeActivity home = start("xiaoxue");
		TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Intent download = shadowOf(home).getNextStartedService();
		assertEquals(APKTOupdateDownService.class.getName(), download.getComponent().getClassName());
		assertEquals("http://download.example/xinplus.apk", download.getStringExtra("address"));

		// a build below forcecode: the settings screen's check starts the download at once
		installed.versionCode = -1;
		// From the settings screen, the check must start the download with no dialog; the latest
		// dialog stays the earlier one.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.check_update_layout).performClick();
		TestBackend.waitFor(() -> shadowOf(settings).peekNextStartedService() != null);
		assertSame(ask, ShadowDialog.getLatestDialog());
		Intent forced = shadowOf(settings).getNextStartedService();
		// Runs the service's start by hand. After the download it starts an ACTION_VIEW activity
		// whose file must not be empty.
		APKTOupdateDownService service = Robolectric.buildService(APKTOupdateDownService.class, forced).create().get();
		service.onStartCommand(forced, 0, 1);
		TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}

	/** The backend's users that the partner list should show me for this sex (0 = any) and game filter. */
	private static List<String> expected(Map<String, Object> me, int sex, boolean myGames) {
		List<Object> blocked = new ArrayList<Object>();
		for (Map<String, Object> b : TestBackend.get().table("blacklist"))
			if (b.get("uid").equals(me.get("uid")))
				blocked.add(b.get("tid"));
		List<String> out = new ArrayList<String>();
		for (Map<String, Object> u : TestBackend.get().users()) {
			boolean shares = false;
			// split(",") on ",1,3," gives an empty first piece, which isEmpty skips. Matching with
			// commas on both sides keeps game 1 from matching 11.
			for (String g : String.valueOf(me.get("event")).split(","))
				shares |= !g.isEmpty() && String.valueOf(u.get("event")).contains("," + g + ",");
			// A user is kept if it is not me, not blocked, has showme 0 (visible), matches the sex
			// unless sex is 0, and shares a game when myGames is set.
			if (!u.get("uid").equals(me.get("uid")) && !blocked.contains(u.get("uid")) && ((Number) u.get("showme")).intValue() == 0
					&& (sex == 0 || ((Number) u.get("sex")).intValue() == sex) && (shares || !myGames))
				out.add((String) u.get("name"));
		}
		Collections.sort(out);
		return out;
	}

	/**
	 * Removes repeated names and sorts them, so repeated rows and order do not affect the
	 * comparison with expected.
	 */
	private static List<String> names(HomePageListAdapter adapter) {
		List<String> out = new ArrayList<String>();
		for (FeedUser u : adapter.getSource())
			if (!out.contains(u.getName()))
				out.add(u.getName());
		Collections.sort(out);
		return out;
	}

	/** The user page's list (its pager page holds the HomePageItemView placeholder). */
	private static ListView userList(HomeActivity home) {
		List<View> lists = new ArrayList<View>();
		collect(home.findViewById(R.id.pager), R.id.layout_temp_show, lists);
		// The placeholder's parent is the user page, and its pull-to-refresh list is the user
		// list.
		View page = (View) lists.get(0).getParent();
		return ((PullToRefreshListView) page.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** Lets the home page's first load run and returns the user list's adapter once it is there. */
	private static HomePageListAdapter loadedUsers(HomeActivity home) throws Exception {
		// Runs the looper for 500 ms so the first load can start, then waits for the adapter,
		// which the list wraps in a HeaderViewListAdapter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TestBackend.waitFor(() -> userList(home).getAdapter() != null);
		return (HomePageListAdapter) ((HeaderViewListAdapter) userList(home).getAdapter()).getWrappedAdapter();
	}

	private static void tap(View v) {
		// Sends a down at time 0 and an up at 10 ms, both at (1, 1), as raw touch events instead
		// of performClick.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	private static String toastText() {
		List<View> texts = new ArrayList<View>();
		Toast toast = ShadowToast.getLatestToast();
		// With no toast, returns an empty string rather than null.
		if (toast == null)
			return "";
		collectText(toast.getView(), texts);
		// The first non-empty TextView, found depth first, is taken as the toast's text.
		return texts.isEmpty() ? "" : ((TextView) texts.get(0)).getText().toString();
	}

	private static void collectText(View v, List<View> out) {
		if (v instanceof TextView && ((TextView) v).length() > 0)
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collectText(((ViewGroup) v).getChildAt(i), out);
	}

	/** Posts a form to the backend as another user's app would (through the test JVM's proxy). */
	private static void post(String form) throws Exception {
		TestBackend.get();
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://api.backend.example/home/do.php?" + form).openConnection();
		c.setRequestMethod("POST");
		// The form must be answered with 200, and the stream is closed afterwards.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** The event page's list (the pager page without the HomePageItemView placeholder). */
	private static ListView eventList(HomeActivity home) {
		List<View> lists = new ArrayList<View>();
		collect(home.findViewById(R.id.pager), R.id.pullToRefreshListView, lists);
		for (View l : lists)
			if (((View) l.getParent()).findViewById(R.id.layout_temp_show) == null)
				return ((PullToRefreshListView) l).getRefreshableView();
		return null;
	}

	/** Where a view starts and ends on its screen, top to bottom. */
	static int top(View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		// Index 1 of getLocationInWindow's result is the y coordinate.
		return at[1];
	}

	static int bottom(View v) {
		return top(v) + v.getHeight();
	}

	/** Whether a shown label is wide enough for all of its text, on one line. */
	static boolean showsWhole(TextView v) {
		// The text width measured with the view's paint, plus the left and right padding, must fit
		// within the width; a view that is not shown fails.
		return v.isShown() && v.getWidth() >= v.getPaddingLeft() + v.getPaddingRight() + v.getPaint().measureText(v.getText().toString());
	}

	/**
	 * Depth first, checking the view itself before its children.
	 */
	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id)
			out.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, out);
	}

	private static void assertShown(HomeActivity home, Class<?> type) {
		for (Fragment f : home.fragments) {
			// A fragment counts as shown when it is added and not hidden, and it must be shown
			// exactly when it is of the given type.
			boolean shown = f.isAdded() && !f.isHidden();
			assertEquals(f.getClass().getSimpleName(), type.isInstance(f), shown);
		}
	}

	/** Signs the seed user in and starts Home with no cached lists left from another test. */
	private static HomeActivity start(String user) {
		TestBackend.signIn(user);
		// Deleting both cache files keeps a list cached by one test from showing up in another.
		new File(FileUtils.HOME_LIST_PATH).delete();
		new File(FileUtils.HOME_ACTIVITY_LIST_PATH).delete();
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Runs the launch screen's preloads: games, action types and banners into the database. */
	private static void preload() throws Exception {
		TestBackend.get();
		Robolectric.buildActivity(LogoActivity.class).setup();
		// Each poll opens a new DBManager and closes it after the check. The wait ends once action
		// types, games and banners all have rows.
		TestBackend.waitFor(() -> {
			DBManager db = new DBManager(RuntimeEnvironment.getApplication());
			boolean done = db.queryActionType().size() > 0 && db.query().size() > 0 && db.getHomeBannerData().size() > 0;
			db.closeDB();
			return done;
		});
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
