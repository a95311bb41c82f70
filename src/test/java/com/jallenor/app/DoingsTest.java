/*
 * Checks the doings flow end to end through screens and the test backend's tables. Popping from
 * the feed writes a doings row that then shows in both lists, and AddDoingActivity checks login, a
 * selected toggle and an account before it stores an event. find, num, until and started come from
 * EventsTest, and the layout checks use HomeTest's top and bottom.
 */
package com.jallenor.app;

import static com.jallenor.app.EventsTest.find;
import static com.jallenor.app.EventsTest.num;
import static com.jallenor.app.EventsTest.until;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.bean.Doing;
import com.jallenor.app.bean.Feed;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Doings (job 22): EventFragment's feed and once-an-hour pop, DoingFragment's list, AddDoingActivity. */
@RunWith(RobolectricTestRunner.class)
public class DoingsTest {

	@Test
	public void popOnceAnHourShowsInFeedAndDoings() throws Exception {
		int me = num(TestBackend.signIn("afei").get("uid"));
		EventFragment feed = new EventFragment();
		ListView feedList = list(feed);
		// The feed must hold more than two items before popping, so the row at position 1 can be
		// checked afterwards.
		until(() -> feedList.getAdapter() != null && feedList.getAdapter().getCount() > 2);
		// Row count before the pop, so later checks can show exactly one row was added.
		int before = TestBackend.get().table("doings").size();

		feed.getView().findViewById(R.id.btn_pop).performClick();
		until(() -> "冒泡成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, Object>> rows = TestBackend.get().table("doings");
		// The newest row is last in the table.
		Map<String, Object> doing = rows.get(rows.size() - 1);
		assertEquals(me, num(doing.get("uid")));
		assertEquals("我冒了个泡，一起来玩吧！", doing.get("message"));
		// The pop must appear at feed position 1, written by the signed-in user.
		until(() -> feedList.getAdapter().getItem(1) instanceof Feed
				&& me == ((Feed) feedList.getAdapter().getItem(1)).getuId());

		feed.getView().findViewById(R.id.btn_pop).performClick();
		assertEquals("一小时内只能冒泡一次", ShadowToast.getTextOfLatestToast());
		// The refused second pop added no row.
		assertEquals(before + 1, TestBackend.get().table("doings").size());

		ListView doings = list(new DoingFragment());
		until(() -> doings.getAdapter() != null && doings.getAdapter().getCount() > 2);
		Doing first = (Doing) doings.getAdapter().getItem(1);
		// The doings list shows the same row at position 1, matched by its doid.
		assertEquals(num(doing.get("doid")), first.getDoId());
	}

	@Test
	public void addDoingNeedsLoginAToggleAndAnAccount() throws Exception {
		AddDoingActivity add = Robolectric.buildActivity(AddDoingActivity.class).setup().get();
		add.findViewById(R.id.btn_send).performClick();
		// Without a login, sending opens LoginActivity instead.
		assertNotNull(EventsTest.started(LoginActivity.class));

		int me = num(TestBackend.signIn("laoliu").get("uid"));
		AddDoingActivity a = Robolectric.buildActivity(AddDoingActivity.class).setup().get();
		// Waits for the game gallery to load before sending.
		until(() -> ((android.widget.Gallery) a.findViewById(R.id.gv_games)).getAdapter() != null);
		((ToggleButton) a.findViewById(R.id.togglea)).setChecked(false);
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("想在游戏里做什么呢？至少也要选一个吧。", ShadowToast.getTextOfLatestToast());
		((ToggleButton) a.findViewById(R.id.togglec)).setChecked(true);
		((EditText) a.findViewById(R.id.et_qq)).setText("");
		((EditText) a.findViewById(R.id.et_wx)).setText("");
		// A selected toggle with both account fields empty is refused.
		a.findViewById(R.id.btn_send).performClick();
		assertEquals("至少填写一个游戏帐号，方便好友添加。", ShadowToast.getTextOfLatestToast());

		// The QQ number comes from nanoTime, so the event can be found by it alone.
		String qq = String.valueOf(System.nanoTime() % 1000000000L);
		((EditText) a.findViewById(R.id.et_qq)).setText(qq);
		((EditText) a.findViewById(R.id.et_msg)).setText("今晚八点开黑");
		a.findViewById(R.id.btn_send).performClick();
		until(a::isFinishing);
		Map<String, Object> ev = find(TestBackend.get().events(), "qq", qq);
		assertEquals(me, num(ev.get("uid")));
		// The stored title keeps its trailing space.
		assertEquals("求合体 ", ev.get("title"));
		assertEquals("今晚八点开黑", ev.get("detail"));
		// The account sent is also saved as the user's QQ in Preferences.
		assertEquals(qq, Preferences.getInstance().getUserQQ());
	}

	/** The fragment shown in an activity, as a screen would host it; returns its pull-to-refresh list. */
	private static ListView list(Fragment f) {
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		// executePendingTransactions makes the fragment's view exist before findViewById is
		// called.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		ListView list = ((PullToRefreshListView) f.getView().findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// the feed fills the space under its filter bar
		shadowOf(Looper.getMainLooper()).idle();
		// The list must start right under the title bar and end at the fragment's bottom.
		assertEquals(HomeTest.bottom(f.getView().findViewById(R.id.title_layout)), HomeTest.top(list));
		assertEquals(HomeTest.bottom(f.getView()), HomeTest.bottom(list));
		return list;
	}
}
