/*
 * Exercises the discover screens against the shared TestBackend: the found hub, the weekly
 * ranking, the judges' card queue, play-together greetings and nearby players. Expected values are
 * worked out again from backend tables (albums, clicks, comments, judged, hellos) rather than
 * written in, so the checks hold whatever rows earlier tests added. Posts are made with
 * PhotoPostsTest.publish, and each test waits until the publishing screen finishes.
 * Constant.classid and Constant.USER_LOCATION are static values shared with other tests, so the
 * tests set them before they start a screen.
 */
package com.jallenor.app;

import static com.jallenor.app.PhotoPostsTest.album;
import static com.jallenor.app.PhotoPostsTest.num;
import static com.jallenor.app.PhotoPostsTest.publish;
import static com.jallenor.app.PhotoPostsTest.rows;
import static com.jallenor.app.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.bean.FeedUser;
import com.jallenor.app.bean.PlaySingleUserData;
import com.jallenor.app.net.HttpRequest;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@Test
	public void foundHubShowsRankTopicsRedPointAndOpensItsScreens() throws Exception {
		TestBackend.signIn("xiaoxue");
		// A feed value of 2 means the friends' feed has news, so its red point must show.
		Preferences.getInstance().setKEY_FEED(2);
		Constant.classid = 0;
		// The hub fragment runs in a bare SherlockFragmentActivity whose content is a frame with
		// the id tab_content, so the fragment is tested without HomeActivity.
		SherlockFragmentActivity home = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		FrameLayout content = new FrameLayout(home);
		content.setId(R.id.tab_content);
		home.setContentView(content);
		home.getSupportFragmentManager().beginTransaction().add(R.id.tab_content, new FoundFragment()).commit();
		// Fragment commits run later; idling the main looper attaches the fragment and runs
		// onCreateView.
		shadowOf(Looper.getMainLooper()).idle();

		TextView pk = (TextView) home.findViewById(R.id.tv_pknumber);
		ViewGroup topics = (ViewGroup) home.findViewById(R.id.shaishai_container);
		// the current game is the first one running; its players are those with posts in its ranking
		Set<Integer> players = new HashSet<Integer>();
		// Counts the distinct uids of albums in game 1 that are not ignored. Two albums by one
		// user and one by another give 2, which is the number the hub must show.
		for (Map<String, Object> a : TestBackend.get().table("albums"))
			if (((Number) a.get("classid")).intValue() == 1 && ((Number) a.get("ignored")).intValue() == 0)
				players.add(((Number) a.get("uid")).intValue());
		assertTrue(players.size() > 0);
		// Also waits for exactly two topic entries to be on screen.
		waitFor(() -> pk.getText().toString().equals("本周已有" + players.size() + "人开始角逐") && topics.getChildCount() == 2);
		assertEquals("萌宠时间", ((TextView) topics.getChildAt(0).findViewById(R.id.tv_right_topic)).getText().toString());
		topics.getChildAt(0).findViewById(R.id.ll_right_topic).performClick();
		Intent topic = shadowOf(home).getNextStartedActivity();
		assertEquals(ShaiShaiTopicActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("萌宠时间", topic.getStringExtra("titile"));
		assertEquals(2, ShaiShaiTopicActivity.sid);

		// The friends' feed has news: its red point shows until the feed is opened.
		ViewGroup feed = (ViewGroup) home.findViewById(R.id.layout_playuser_touxiang);
		assertEquals(View.VISIBLE, feed.getChildAt(0).findViewById(R.id.rl_hongdian).getVisibility());
		home.findViewById(R.id.playfriend_layout).performClick();
		// Opening the feed removes its avatars and resets the stored feed count to 0.
		assertEquals(0, feed.getChildCount());
		assertEquals(0, Preferences.getInstance().getKEY_feed());
		assertEquals(PlayFriendsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.super_layout).performClick();
		Intent rank = shadowOf(home).getNextStartedActivity();
		assertEquals(ShiShiPaiMingActivity.class.getName(), rank.getComponent().getClassName());
		// The ranking screen gets the same player count in its "all" extra.
		assertEquals(players.size(), rank.getIntExtra("all", 0));
		home.findViewById(R.id.nearby_layout).performClick();
		assertEquals(NearGamerWebActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		// The slogan screen shows the server's slogans one after another.
		home.findViewById(R.id.declaration_layout).performClick();
		// Robolectric only records the started intent, so the test builds a real SongxinActivity
		// from it.
		SongxinActivity songxin = Robolectric.buildActivity(SongxinActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		TextView slogan = (TextView) songxin.findViewById(R.id.tv_xuanyan);
		waitFor(() -> slogan.getText().length() > 0);
		String first = slogan.getText().toString();
		songxin.findViewById(R.id.btn_next).performClick();
		// Next must show a slogan different from the first, not merely some text.
		waitFor(() -> slogan.getText().length() > 0 && !first.equals(slogan.getText().toString()));
	}

	@Test
	public void rankingOrdersAlbumsByPraise() throws Exception {
		Constant.classid = 0;
		// The timestamped names keep these two posts apart from posts made by other runs.
		String hot = "hot-" + System.nanoTime(), cold = "cold-" + System.nanoTime();
		TestBackend.signIn("tangtang");
		// publish returns the publishing activity, and its isFinishing method serves as the wait
		// condition, so each post is done before the next sign-in.
		waitFor(publish(new Intent().putExtra("SHISHIPAIMINGACTIVITY_FLAG", true), cold, true, "C")::isFinishing);
		TestBackend.signIn("laoliu");
		int laoliu = Preferences.getInstance().getUserId();
		waitFor(publish(new Intent().putExtra("SHISHIPAIMINGACTIVITY_FLAG", true), hot, true, "H")::isFinishing);
		String aid = "" + album(hot).get("albumid");
		// laoliu also praises his own post; the four users give four click rows, which the next
		// wait expects.
		for (String user : new String[] { "xiaoxue", "afei", "laoliu", "tangtang" }) {
			TestBackend.signIn(user);
			HttpRequest.executePraiseFeed(aid, null);
		}
		waitFor(() -> rows("clicks", "albumid", aid).size() == 4);
		TestBackend.signIn("laoliu");

		ShiShiPaiMingActivity ranking = Robolectric.buildActivity(ShiShiPaiMingActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) ranking.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitFor(() -> PhotoPostsTest.count(list) > 0);
		int n = PhotoPostsTest.count(list);
		// Each pair of neighbours must not rise in praise plus comments, counted the same way as
		// the praise helper.
		for (int i = 1; i < n; i++) {
			assertTrue(praise(PhotoPostsTest.item(list, i - 1)) >= praise(PhotoPostsTest.item(list, i)));
		}
		assertEquals(hot, PhotoPostsTest.item(list, 0).getAlbumName());
		assertTrue(PhotoPostsTest.position(list, cold) > 0);
		// laoliu's post is first, so his rank reads 1.
		assertEquals("我的排名: 1", ((TextView) ranking.findViewById(R.id.tv_rank)).getText().toString());

		// A row opens the player's identified albums; the switch opens the game's top list.
		list.performItemClick(null, 1, 1);
		// The player page built from the started intent must list only laoliu's albums.
		IdentifyOfGodPersonActivity person = Robolectric.buildActivity(IdentifyOfGodPersonActivity.class,
				shadowOf(ranking).getNextStartedActivity()).setup().get();
		ListView mine = ((PullToRefreshListView) person.findViewById(R.id.listview_identify)).getRefreshableView();
		waitFor(() -> PhotoPostsTest.position(mine, hot) >= 0);
		for (int i = 0; i < mine.getAdapter().getCount(); i++) {
			Object a = mine.getAdapter().getItem(i);
			// Null items are allowed for rows that hold no album. Both uids are turned into
			// strings before they are compared.
			assertTrue(a == null || ("" + laoliu).equals(((AlbumDetail) a).getUserinfo().getUid() + ""));
		}
		ranking.findViewById(R.id.tv_qiehuangame).performClick();
		SuperRankActivity top = Robolectric.buildActivity(SuperRankActivity.class,
				shadowOf(ranking).getNextStartedActivity()).setup().get();
		ListView tops = ((PullToRefreshListView) top.findViewById(R.id.lv_super_rank)).getRefreshableView();
		waitFor(() -> PhotoPostsTest.count(tops) > 0);
		assertEquals(hot, PhotoPostsTest.item(tops, 0).getAlbumName());
		assertEquals("星际远征", ((TextView) top.findViewById(R.id.tv_game_title)).getText().toString());
	}

	@Test
	public void passingOrIgnoringACardTakesItOffTheJudgesList() throws Exception {
		Constant.classid = 0;
		String name = "judge-" + System.nanoTime();
		TestBackend.signIn("tangtang");
		waitFor(publish(new Intent().putExtra("SHISHIPAIMINGACTIVITY_FLAG", true), name, true, "J")::isFinishing);
		TestBackend.signIn("afei");
		int afei = Preferences.getInstance().getUserId();
		DaShenJianDingActivity judge = Robolectric.buildActivity(DaShenJianDingActivity.class).setup().get();
		// Waits until the new post is the card on top.
		waitFor(() -> name.equals(card(judge)));

		judge.findViewById(R.id.ll_tuwenitem_content).performClick();
		ShowDaShenBigPicActivity big = Robolectric.buildActivity(ShowDaShenBigPicActivity.class,
				shadowOf(judge).getNextStartedActivity()).setup().get();
		assertEquals(name, ((TextView) big.findViewById(R.id.tv_discripe)).getText().toString());

		judge.findViewById(R.id.btn_through).performClick();
		// Waits until the server has stored passed = 1 for the album.
		waitFor(() -> num(album(name).get("passed")) == 1);
		// The answer reaches the phone after the server has stored the pass; the card leaves 500 ms later.
		waitFor(() -> {
			// Advances the clock 100 ms on each poll, so the 500 ms removal delay can run out
			// inside waitFor.
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
			return !name.equals(card(judge));
		});
		List<Map<String, Object>> judged = rows("judged", "albumid", album(name).get("albumid"));
		assertEquals(1, judged.size());
		// The single judged row names afei as the judge.
		assertEquals(afei, num(judged.get(0).get("uid")));

		// Ignoring drops the next card at once and tells the server.
		String next = card(judge);
		// The queue may be empty after the pass, so ignoring is tried only while a card remains.
		if (next != null) {
			judge.findViewById(R.id.btn_ignore).performClick();
			assertNotEquals(next, card(judge));
			// The server is told after the card is gone, so the test waits for a judged row with
			// op ignorealbum.
			waitFor(() -> rows("judged", "op", "ignorealbum").size() > 0);
		}
		DaShenJianDingActivity again = Robolectric.buildActivity(DaShenJianDingActivity.class).setup().get();
		// A fresh screen shows either the empty tip or a card, and in both cases the post that was
		// passed must not come back.
		waitFor(() -> again.findViewById(R.id.tv_tishi).getVisibility() == View.VISIBLE || card(again) != null);
		assertNotEquals(name, card(again));
	}

	@Test
	public void playTogetherSaysHelloThenGreetsOverChat() throws Exception {
		TestBackend.signIn("xiaoxue");
		int me = Preferences.getInstance().getUserId();
		PlayTogetherActivity play = Robolectric.buildActivity(PlayTogetherActivity.class).setup().get();
		ViewGroup bar = (ViewGroup) play.findViewById(R.id.layout_top_include);
		// The top bar's first child ends at or before the start of the second, so the two do not
		// overlap.
		assertTrue(bar.getChildAt(0).getRight() <= bar.getChildAt(1).getLeft());
		ListView list = ((PullToRefreshListView) play.findViewById(R.id.pull_listview)).getRefreshableView();
		waitFor(() -> PhotoPostsTest.count(list) > 1);
		// The user at item 1 is the one greeted, and the same position's row view supplies the
		// button.
		PlaySingleUserData other = (PlaySingleUserData) list.getAdapter().getItem(1);
		View row = list.getAdapter().getView(1, null, list);
		// The hello rows are counted before both taps, so the test can prove that the failing tap
		// adds none and the next tap adds one.
		int hellos = rows("hellos", "uid", me).size();
		TextView greet = (TextView) row.findViewById(R.id.btn_greet);
		// A failing server: the failure is told, nothing is sent, the button stays.
		TestBackend.get().failOp("sayhello");
		try {
			greet.performClick();
			// The failure toast names the user: 和 + the name + 打招呼失败.
			waitFor(() -> ("和" + other.getUserName() + "打招呼失败").equals(PhotoPostsTest.toast()));
		} finally {
			TestBackend.get().failOp(null);
		}
		assertTrue(greet.isEnabled());
		assertEquals(hellos, rows("hellos", "uid", me).size());
		greet.performClick();
		// A successful hello disables the button.
		waitFor(() -> !greet.isEnabled());
		assertEquals("已打招呼", greet.getText().toString());
		List<Map<String, Object>> sent = rows("hellos", "uid", me);
		assertEquals(hellos + 1, sent.size());
		Map<String, Object> hello = sent.get(sent.size() - 1);
		// The stored tid is turned into a string to match the user id from the list.
		assertEquals(other.getUserId(), "" + hello.get("tid"));
		List<EMMessage> chat = EMChatManager.getInstance().getConversation(other.getUserId()).getAllMessages();
		// The greeting also goes out over chat: the conversation's last message equals the message
		// stored with the hello.
		assertEquals(hello.get("message"), ((TextMessageBody) chat.get(chat.size() - 1).getBody()).getMessage());

		// The filter asks again for men only.
		play.findViewById(R.id.txt_filter).performClick();
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.layout_filter_man).performClick();
		// Waits for a reloaded list where every user from position 1 to count has gender 1. An
		// empty list does not count as done.
		waitFor(() -> {
			ListView l = ((PullToRefreshListView) play.findViewById(R.id.pull_listview)).getRefreshableView();
			if (PhotoPostsTest.count(l) == 0) {
				return false;
			}
			for (int i = 1; i <= PhotoPostsTest.count(l); i++) {
				if (((PlaySingleUserData) l.getAdapter().getItem(i)).getUserGender() != 1) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void nearbyPlayersNearestFirstAndABadFixShowsItsTip() throws Exception {
		TestBackend.signIn("xiaoxue");
		// Cleared so the screen asks for a location instead of reusing a stored one.
		Constant.USER_LOCATION = "";
		// A latitude of 0 given through this property is the bad fix, which must show the screen's
		// tip view rrl_tishi.
		System.setProperty("stub.location.lat", "0");
		try {
			NearGamerWebActivity bad = Robolectric.buildActivity(NearGamerWebActivity.class).setup().get();
			waitFor(() -> bad.findViewById(R.id.rrl_tishi).getVisibility() == View.VISIBLE);
		} finally {
			System.clearProperty("stub.location.lat");
			// Cleared again so the next screen does not reuse the location from the bad fix.
			Constant.USER_LOCATION = "";
		}
		NearGamerWebActivity near = Robolectric.buildActivity(NearGamerWebActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) near.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitFor(() -> PhotoPostsTest.count(list) > 1);
		assertEquals(View.GONE, near.findViewById(R.id.rrl_tishi).getVisibility());
		// Positions 1 to count: each neighbouring pair must not fall in distance, so the list runs
		// nearest first.
		for (int i = 2; i <= PhotoPostsTest.count(list); i++) {
			assertTrue(((FeedUser) list.getAdapter().getItem(i - 1)).getDistance()
					<= ((FeedUser) list.getAdapter().getItem(i)).getDistance());
		}
	}

	// ---------------------------------------------------------------- helpers

	/** The praise (and comments) the backend holds for a listed album. */
	private static int praise(AlbumDetail a) {
		// Comments are matched by a pid equal to the album id, and they are added to the praise
		// clicks.
		return rows("clicks", "albumid", a.getAlbumId()).size() + rows("comments", "pid", a.getAlbumId()).size();
	}

	/** The album name on the card on screen, or null. */
	private static String card(DaShenJianDingActivity judge) {
		ViewGroup cards = (ViewGroup) judge.findViewById(R.id.ll_tuwenitem_content);
		// Returns null when no card is on screen, which is how the judge test sees an empty queue.
		return cards.getChildCount() == 0 ? null
				: ((TextView) cards.getChildAt(0).findViewById(R.id.tv_albumdecripe)).getText().toString();
	}
}
