/*
 * Drives the app's event screens under Robolectric against TestBackend. Each test signs in through
 * TestBackend.signIn and usually calls preload, because publishing reads event types and games
 * from the local DBManager tables. It then creates events through the real publish screen and
 * walks the detail, comment, member, album and list screens. Each next screen is built from the
 * Intent the app recorded, found with started, and results go back with receiveResult when the
 * caller waits for one. Asynchronous answers are awaited with until, which advances the main
 * looper clock between checks.
 */
package com.jallenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;
import com.jallenor.app.bean.ActionType;
import com.jallenor.app.bean.HomeActivityItem;
import com.jallenor.app.bean.MyAction;
import com.jallenor.app.utils.DBManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Events: publish, browse, join, members, comments, photos (jobs 6 to 8). */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

	@Test
	public void publishFromHomeShowsInHomeListAndMyActions() throws Exception {
		// signIn returns the user's row; num turns its uid Number into an int, kept to check the
		// event's owner later.
		int me = num(TestBackend.signIn("xiaoxue").get("uid"));
		preload();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The tab opens a popup of event types rather than a screen, so the popup is fetched from
		// the application shadow.
		home.findViewById(R.id.tab_rb_e).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Clicks every touchable icon whose tag is the ActionType with aid 2; the typeid assertion
		// below depends on this choice.
		for (View v : pop.getContentView().getTouchables())
			if (v.getId() == R.id.iv_action_icon && ((ActionType) v.getTag()).getAid() == 2)
				v.performClick();
		// The same Intent object is kept so that receiveResult later matches Home's request.
		Intent start = started(PublishActionActivity.class);
		PublishActionActivity pub = Robolectric.buildActivity(PublishActionActivity.class, start).setup().get();
		assertEquals("攻略交流", text(pub, R.id.title_name));
		// nanoTime makes the title unique, so find picks this run's event among any others in the
		// backend.
		String title = "攻略 " + System.nanoTime();
		((EditText) pub.findViewById(R.id.et_action_title)).setText(title);
		// This radio choice is what the server == 1 assertion checks.
		pub.findViewById(R.id.rb_server_wx).performClick();
		pub.findViewById(R.id.btn_publish).performClick();
		// The publish screen finishes only after the backend answers, so the event row exists once
		// this returns.
		until(pub::isFinishing);
		Map<String, Object> ev = find(TestBackend.get().events(), "title", title);
		assertEquals(me, num(ev.get("uid")));
		assertEquals(2, num(ev.get("typeid")));
		assertEquals(1, num(ev.get("classid"))); // the first game she plays
		assertEquals(1, num(ev.get("server")));

		// Handing the result back is what makes Home reload its event list.
		shadowOf(home).receiveResult(start, shadowOf(pub).getResultCode(), null);
		until(() -> homeRow(home, title) > 0);
		// Home's event list starts on her own games: 1 and 2, not tangtang's game 3.
		assertTrue(homeRow(home, "坐骑获取攻略交流") > 0);
		assertEquals(-1, homeRow(home, "上周末线下聚会"));
		// lists returns ListViews depth first; index 1 is Home's event list, and homeRow's
		// position already counts the header row, as performItemClick expects.
		lists(home.getWindow().getDecorView()).get(1).performItemClick(null, homeRow(home, title), 0);
		assertEquals(num(ev.get("eventid")), started(ActionDetailActivity.class).getIntExtra("eventId", 0));

		Intent mine = new Intent(home, MyActionActivity.class).putExtra("uid", me);
		MyActionActivity my = Robolectric.buildActivity(MyActionActivity.class, mine).setup().get();
		// Page 0 of MyActionActivity lists the events this user published.
		until(() -> myRows(my, 0).contains(title));
	}

	@Test
	public void secondUserJoinsGroupEvent() throws Exception {
		TestBackend.signIn("xiaoxue");
		preload();
		int eventId = publish(1, "组队 " + System.nanoTime());
		// afei signs in after the event exists, so the detail is viewed by a non-member.
		int afei = num(TestBackend.signIn("afei").get("uid"));
		// The IM login uses the uid as a string; joining below relies on afei being logged in to
		// IM.
		BaseApp.getInstance().imUserLogin(String.valueOf(afei), "123456");
		ActionDetailActivity detail = detail(eventId);
		// Before anyone joins, the count is one.
		assertEquals("参与成员 (1)", text(detail, R.id.tv_act_user_count));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_comment_none).getVisibility());
		detail.findViewById(R.id.btn_join).performClick();
		// The button label changes only when the join answer arrives, so this wait also covers the
		// member row checked next.
		until(() -> "已参加".equals(text(detail, R.id.btn_join)));
		assertEquals("参与成员 (2)", text(detail, R.id.tv_act_user_count));
		assertNotNull(member(eventId, afei));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_comment).getVisibility());

		detail.findViewById(R.id.tv_talks).performClick();
		Intent chat = started(ChatActivity.class);
		// The chat group id is "event" plus the event id, e.g. event 57 gives "event57".
		assertEquals("event" + eventId, chat.getStringExtra("groupId"));
		assertNotNull(EMGroupManager.getInstance().getGroup("event" + eventId));

		MyActionActivity my = Robolectric.buildActivity(MyActionActivity.class,
				new Intent(detail, MyActionActivity.class).putExtra("uid", afei)).setup().get();
		// txt_join switches the pager to page 1, the joined events read by myRows(my, 1).
		my.findViewById(R.id.txt_join).performClick();
		// The title is read back from the backend row because this test did not keep it.
		until(() -> myRows(my, 1).contains(find(TestBackend.get().events(), "eventid", eventId).get("title")));
	}

	@Test
	public void joiningIsNeededToCommentAndJoinSaysHelloToTheOrganiser() throws Exception {
		int owner = num(TestBackend.signIn("xiaoxue").get("uid"));
		preload();
		// tangtang signs in after publishing, so the detail below is seen by someone who has not
		// joined.
		int eventId = publish(3, "聚会 " + System.nanoTime());
		int tang = num(TestBackend.signIn("tangtang").get("uid"));
		ActionDetailActivity detail = detail(eventId);
		// one who has not joined sees only the join button and the no-access entries
		assertTrue(detail.findViewById(R.id.btn_join).isShown());
		// None of these four member-only entries may be on screen.
		for (int id : new int[] { R.id.tv_act_manager, R.id.tv_talk, R.id.tv_talks, R.id.tv_comment })
			assertFalse(detail.findViewById(id).isShown());
		detail.findViewById(R.id.tv_comment_none).performClick();
		assertEquals("评论需参加当前活动！", PhotoPostsTest.toast());
		detail.findViewById(R.id.tv_talk_none).performClick();
		assertEquals("私聊需参加当前活动！", PhotoPostsTest.toast());
		// The server refuses a non-member's comment too, and the screen shows its errmsg.
		ActionCommentActivity refused = comment(new Intent(detail, ActionCommentActivity.class)
				.putExtra("uid", tang).putExtra("eventid", eventId), "插队");
		until(() -> "评论需参加当前活动！".equals(PhotoPostsTest.toast()));
		assertFalse(refused.isFinishing());

		detail.findViewById(R.id.btn_join).performClick();
		until(() -> "已参加".equals(text(detail, R.id.btn_join)));
		// The join greeting goes into the IM conversation keyed by the owner's uid as a string.
		TextMessageBody hello = (TextMessageBody) EMChatManager.getInstance()
				.getConversation(String.valueOf(owner)).getLastMessage().getBody();
		assertEquals("hi，我参加了你的线下聚会活动。", hello.getMessage());

		detail.findViewById(R.id.tv_comment).performClick();
		Intent start = started(ActionCommentActivity.class);
		ActionCommentActivity sent = comment(start, "我带饮料");
		until(sent::isFinishing);
		// The comment screen's result Intent goes back to the detail, which then shows the new
		// count.
		shadowOf(detail).receiveResult(start, shadowOf(sent).getResultCode(), shadowOf(sent).getResultIntent());
		assertEquals("评论 (1)", text(detail, R.id.tv_act_comment_count));
		Map<String, Object> c = find(TestBackend.get().table("eventcomments"), "message", "我带饮料");
		assertEquals(eventId, num(c.get("eventid")));
		assertEquals(tang, num(c.get("authorid")));
	}

	@Test
	public void endedEventCannotBeJoined() throws Exception {
		TestBackend.signIn("laoliu");
		// Event 203 is an already ended event in the backend's data.
		ActionDetailActivity detail = detail(203);
		assertEquals("已结束", text(detail, R.id.tv_action_status));
		assertEquals("0小时", text(detail, R.id.tv_act_time));
		assertFalse(detail.findViewById(R.id.btn_join).isEnabled());
		// Should the join still be sent, the server refuses it and the screen says why.
		detail.findViewById(R.id.btn_join).performClick();
		until(() -> "活动已结束".equals(PhotoPostsTest.toast()));
		// uid 3 is the user laoliu joins with, as the owner test below also assumes.
		assertNull(member(203, 3));
	}

	@Test
	public void ownerListsRemovesMembersAndDeletesEvent() throws Exception {
		TestBackend.signIn("xiaoxue");
		preload();
		int eventId = publish(3, "管理 " + System.nanoTime());
		TestBackend.signIn("laoliu");
		ActionDetailActivity joined = detail(eventId);
		joined.findViewById(R.id.btn_join).performClick();
		// Waits on the backend row itself, since this joiner's screen is not checked.
		until(() -> member(eventId, 3) != null);

		TestBackend.signIn("xiaoxue");
		ActionDetailActivity detail = detail(eventId);
		// Signed in again as owner, the detail shows the manager entry and hides join.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.tv_act_manager).getVisibility());
		assertFalse(detail.findViewById(R.id.btn_join).isShown());
		detail.findViewById(R.id.tv_act_manager).performClick();
		managerPop().findViewById(R.id.tv_activity_member).performClick();
		ActionJoinerActivity joiners = Robolectric.buildActivity(ActionJoinerActivity.class,
				started(ActionJoinerActivity.class)).setup().get();
		ListView list = (ListView) joiners.findViewById(R.id.listview_activity_joiner);
		// Two rows: the owner and laoliu, so row 1 is laoliu.
		until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// getView builds a detached row from the adapter; its delete icon still runs the adapter's
		// listener.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("老六", ((TextView) row.findViewById(R.id.txt_name)).getText().toString());
		row.findViewById(R.id.img_delete).performClick();
		until(() -> list.getAdapter().getCount() == 1);
		assertNull(member(eventId, 3));

		detail.findViewById(R.id.tv_act_manager).performClick();
		managerPop().findViewById(R.id.tv_activity_delete).performClick();
		// Deleting the event closes the detail, and the backend row must be gone.
		until(detail::isFinishing);
		assertNull(find(TestBackend.get().events(), "eventid", eventId));
	}

	@Test
	public void ownerAddsEventPhotosAndSeesOneLarge() throws Exception {
		TestBackend.signIn("xiaoxue");
		preload();
		int eventId = publish(2, "相册 " + System.nanoTime());
		ActionDetailActivity detail = detail(eventId);
		assertEquals("图片 (0)", text(detail, R.id.tv_act_image_count));
		detail.findViewById(R.id.tv_act_manager).performClick();
		managerPop().findViewById(R.id.tv_activity_image).performClick();
		ActionAlbumActivity album = Robolectric.buildActivity(ActionAlbumActivity.class,
				started(ActionAlbumActivity.class)).setup().get();
		album.findViewById(R.id.btn_more).performClick();
		Intent pickIntent = started(SelectMultiPicActivity.class);
		// Called before the picker is built, so the picker has an image at position 0 to select.
		PhotoPostsTest.deviceImages("event photo");
		SelectMultiPicActivity pick = Robolectric.buildActivity(SelectMultiPicActivity.class, pickIntent).setup().get();
		((GridView) pick.findViewById(R.id.gv_pics)).performItemClick(null, 0, 0);
		pick.findViewById(R.id.btn_more).performClick();
		until(pick::isFinishing);
		// The pick result carries no data Intent; only the result code goes back, after which the
		// album reloads.
		shadowOf(album).receiveResult(pickIntent, shadowOf(pick).getResultCode(), null);
		GridView grid = (GridView) album.findViewById(R.id.gv_album_photos);
		until(() -> grid.getAdapter().getCount() == 1);
		assertNotNull(find(TestBackend.get().table("pics"), "eventid", eventId));

		// A fresh detail is built so the image count is read from a new load.
		ActionDetailActivity again = detail(eventId);
		assertEquals("图片 (1)", text(again, R.id.tv_act_image_count));
		((AdapterView<?>) again.findViewById(R.id.hlv_act_photo)).performItemClick(null, 0, 0);
		ShowBigImageActivity big = Robolectric.buildActivity(ShowBigImageActivity.class,
				started(ShowBigImageActivity.class)).setup().get();
		assertEquals("1/1", text(big, R.id.txt_top));
	}

	// ------------------------------------------------------------------ helpers

	/** The splash's preloads fill the game and event-type tables the screens read. */
	private static void preload() throws Exception {
		// Building the splash starts its preloads; until then polls the local DB, opening and
		// closing a DBManager on each check.
		Robolectric.buildActivity(LogoActivity.class).setup();
		until(() -> {
			DBManager db = new DBManager(RuntimeEnvironment.getApplication());
			// Both event types and games must be present, since Home's popup and the publish
			// screen read them.
			boolean loaded = !db.queryActionType().isEmpty() && !db.query().isEmpty();
			db.closeDB();
			return loaded;
		});
	}

	/** Publishes as the signed-in user with the type Home would hand over; returns the event id. */
	private static int publish(int typeId, String title) throws Exception {
		DBManager db = new DBManager(RuntimeEnvironment.getApplication());
		ActionType type = null;
		// Keeps the last ActionType whose aid matches; if none matches, type stays null and is
		// passed as is.
		for (ActionType t : db.queryActionType())
			if (t.getAid() == typeId)
				type = t;
		db.closeDB();
		// Uses the same "actionType" extra that Home hands to the publish screen.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PublishActionActivity.class).putExtra("actionType", type);
		PublishActionActivity pub = Robolectric.buildActivity(PublishActionActivity.class, i).setup().get();
		((EditText) pub.findViewById(R.id.et_action_title)).setText(title);
		pub.findViewById(R.id.btn_publish).performClick();
		until(pub::isFinishing);
		// The new event id is looked up by its unique title.
		return num(find(TestBackend.get().events(), "title", title).get("eventid"));
	}

	/** ActionDetailActivity as the home list and MyActionActivity start it, once it has loaded. */
	private static ActionDetailActivity detail(int eventId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ActionDetailActivity.class).putExtra("eventId", eventId);
		ActionDetailActivity a = Robolectric.buildActivity(ActionDetailActivity.class, i).setup().get();
		// data is set once the detail has loaded its event, so callers can read the screen at
		// once.
		until(() -> a.data != null);
		return a;
	}

	/**
	 * Only types and sends; callers wait for the screen to finish or for a toast.
	 */
	private static ActionCommentActivity comment(Intent start, String message) {
		ActionCommentActivity a = Robolectric.buildActivity(ActionCommentActivity.class, start).setup().get();
		((EditText) a.findViewById(R.id.et_comment)).setText(message);
		a.findViewById(R.id.btn_send).performClick();
		return a;
	}

	/** The next screen of this class the app started (the splash's own later starts are passed over). */
	static Intent started(Class<?> screen) throws Exception {
		// A one-element array lets the lambda keep the match across polls.
		Intent[] found = new Intent[1];
		until(() -> {
			// Drains started intents, dropping those of other classes, and stops at the first
			// match; dropped intents cannot be found by later calls.
			for (Intent i; found[0] == null
					&& (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;)
				if (screen.getName().equals(i.getComponent().getClassName()))
					found[0] = i;
			return found[0] != null;
		});
		return found[0];
	}

	private static View managerPop() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Returns the first members row matching both ids, or null.
	 */
	private static Map<String, Object> member(int eventId, int uid) {
		for (Map<String, Object> m : TestBackend.get().table("members"))
			if (num(m.get("eventid")) == eventId && num(m.get("uid")) == uid)
				return m;
		return null;
	}

	/** Position of the event in Home's event list (header row included), or -1. */
	private static int homeRow(Activity home, String title) {
		// If fewer than two lists have adapters yet, the loop does not run and -1 is returned.
		List<ListView> l = lists(home.getWindow().getDecorView());
		for (int i = 0; l.size() > 1 && i < l.get(1).getAdapter().getCount(); i++)
			if (l.get(1).getAdapter().getItem(i) instanceof HomeActivityItem
					&& title.equals(((HomeActivityItem) l.get(1).getAdapter().getItem(i)).getTitle()))
				return i;
		return -1;
	}

	/** Titles shown on one page of MyActionActivity. */
	private static List<Object> myRows(MyActionActivity my, int page) {
		List<Object> titles = new ArrayList<Object>();
		// The pager child at the page index is read; while it is absent or has no adapter, the
		// result is an empty list.
		ListView lv = (ListView) ((android.support.v4.view.ViewPager) my.findViewById(R.id.pager)).getChildAt(page);
		for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			titles.add(((MyAction) lv.getAdapter().getItem(i)).getTitle());
		return titles;
	}

	private static List<ListView> lists(View v) {
		List<ListView> out = new ArrayList<ListView>();
		// Only ListViews that already have an adapter are collected, parent before children.
		if (v instanceof ListView && ((ListView) v).getAdapter() != null)
			out.add((ListView) v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			out.addAll(lists(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/**
	 * Unlike ProfileTest.text, the text is not trimmed.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Waits for the app, letting the main looper's clock run (the screens post delayed work). */
	static void until(Callable<Boolean> condition) throws Exception {
		TestBackend.waitFor(() -> {
			// Each poll advances the main looper clock by 50 ms before checking, so delayed work
			// posted by screens can run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			return condition.call();
		});
	}

	static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
		for (Map<String, Object> r : rows)
			if (String.valueOf(value).equals(String.valueOf(r.get(key))))
				return r;
		return null;
	}

	static int num(Object o) {
		// Throws if the value is absent or not a Number.
		return ((Number) o).intValue();
	}
}
