/*
 * Robolectric tests that drive the rebate screens end to end against TestBackend, covering the
 * home fragment, the category goods list, search, the purchase web page with its order list, and
 * the error paths. Each test signs in, builds activities or hosts the fragment, then uses
 * TestBackend.waitFor to wait for asynchronous replies before asserting on adapters, started
 * intents, toasts and backend tables. Clicks queue started intents on the shadow activity, so each
 * one is read with getNextStartedActivity right after the click that produced it. The private
 * helpers at the end host the fragment, simulate pull gestures, read the app's custom toast and
 * unwrap header adapters.
 */
package com.jallenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.bean.RebateGoodsDataDetail;
import com.jallenor.app.bean.RebateOrderDataDetail;
import com.jallenor.app.utils.DBManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RebateTest {

	/**
	 * Toast text expected once the return URL has submitted an order; the order test polls toast()
	 * until it matches.
	 */
	private static final String DONE = "下单成功，确认收货后领取返利！";

	@Test
	public void homeShowsCachedAndFreshListsTheBannerAndOpensItsScreens() throws Exception {
		// Signs in before any screen is built, so each test starts from a known user.
		TestBackend.signIn("xiaoxue");
		Robolectric.buildActivity(LogoActivity.class).setup(); // the app's start stores the banners
		// Polls until the banner table holds exactly two rows, opening and closing a fresh
		// DBManager on each poll so no connection stays open between checks.
		TestBackend.waitFor(() -> {
			DBManager db = new DBManager(RuntimeEnvironment.getApplication());
			int n = db.getRebateBannerData().size();
			db.closeDB();
			return n == 2;
		});
		// A bare SherlockFragmentActivity is enough to host RebateFragment through show().
		SherlockFragmentActivity host = Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get();
		View root = show(host);
		GridView grid = (GridView) root.findViewById(R.id.gv_rebate);
		ListView goods = (ListView) root.findViewById(R.id.lv_rebate_goods);
		ViewGroup news = (ViewGroup) root.findViewById(R.id.flipper_scrollTitle);
		// Both the category grid and the scrolling messages must be filled before the assertions
		// below can read them.
		TestBackend.waitFor(() -> grid.getAdapter() != null && news.getChildCount() > 0);
		// Idling the main looper advances Robolectric's clock, so work posted with a delay gets to
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the goods list loads a second after resume
		TestBackend.waitFor(() -> goods.getAdapter() != null);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("精选好货", ((TextView) root.findViewById(R.id.tv_list_desc)).getText().toString());
		assertEquals(2, goods.getAdapter().getCount()); // the goods marked top
		assertEquals("轻跑鞋", ((RebateGoodsDataDetail) goods.getAdapter().getItem(1)).getGoodsname());
		ViewGroup pager = (ViewGroup) root.findViewById(R.id.vp_rebate_banner);
		assertEquals(4, ((android.support.v4.view.ViewPager) pager).getAdapter().getCount()); // 2 banners and their wrap copies
		assertEquals(2, ((ViewGroup) root.findViewById(R.id.ll_rebate_bannder)).getChildCount());

		// Opened again, the categories and messages are on screen from the file caches before any reply.
		View again = show(Robolectric.buildActivity(SherlockFragmentActivity.class).setup().get());
		assertEquals(8, ((GridView) again.findViewById(R.id.gv_rebate)).getAdapter().getCount());
		assertEquals(news.getChildCount(), ((ViewGroup) again.findViewById(R.id.flipper_scrollTitle)).getChildCount());

		// Positions are zero-based, so position 2 is the third category, and the test expects its
		// intent to carry categoryid "3".
		grid.performItemClick(null, 2, 0);
		// getNextStartedActivity pops the oldest queued intent, so each click is checked before
		// the next click queues another.
		Intent list = shadowOf(host).getNextStartedActivity();
		assertEquals(RebateGoodsListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals("3", list.getStringExtra("categoryid"));
		// Position 7 is the last of the eight grid entries; the test expects it to open the order
		// list rather than a category.
		grid.performItemClick(null, 7, 0);
		assertEquals(RebateOrderListActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		root.findViewById(R.id.rl_rebate_search).performClick();
		assertEquals(RebateSearchActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		// getView with a null convertView inflates a new row for item 0, whose content layout
		// carries the click that opens the web page.
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.ll_rebate_content).performClick();
		Intent web = shadowOf(host).getNextStartedActivity();
		assertEquals(RebateWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://shop.example/paid", web.getStringExtra("returnurl"));
		assertEquals("9001", web.getStringExtra("goodsid"));
		// Starting RebateWebActivity from the captured intent checks that the extras are enough
		// for it to show the rebate tip.
		RebateWebActivity shown = Robolectric.buildActivity(RebateWebActivity.class, web).setup().get();
		assertEquals("5%", ((TextView) shown.findViewById(R.id.tv_rebate_tip)).getText().toString());

		// A shop entry opens the plain web page at the shop's address.
		grid.performItemClick(null, 6, 0);
		Intent shop = shadowOf(host).getNextStartedActivity();
		WebActivity page = Robolectric.buildActivity(WebActivity.class, shop).setup().get();
		assertEquals("官方商城", ((TextView) page.findViewById(R.id.title_name)).getText().toString());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl().startsWith("http://shop.example/"));

		// The banner whose action names an activity opens it with the action's extras.
		Intent opened = null;
		// Clicks each pager page until one starts RebateGoodsListActivity; intents from other
		// pages are popped and ignored, and the loop stops at the first match.
		for (int i = 0; i < pager.getChildCount() && opened == null; i++) {
			pager.getChildAt(i).performClick();
			Intent next = shadowOf(host).getNextStartedActivity();
			if (next != null && next.getComponent() != null
					&& next.getComponent().getClassName().equals(RebateGoodsListActivity.class.getName()))
				opened = next;
		}
		assertNotNull(opened);
		assertEquals("3", opened.getStringExtra("categoryid"));
		assertEquals("数码", opened.getStringExtra("categoryname"));
	}

	@Test
	public void goodsListFiltersRefreshesAndPages() throws Exception {
		TestBackend.signIn("xiaoxue");
		// Category id and name arrive as extras; the screen's title is asserted to come from
		// categoryname.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RebateGoodsListActivity.class)
				.putExtra("categoryid", "3").putExtra("categoryname", "数码");
		RebateGoodsListActivity a = Robolectric.buildActivity(RebateGoodsListActivity.class, intent).setup().get();
		PullToRefreshGridView pull = (PullToRefreshGridView) a.findViewById(R.id.pgv_search_list);
		GridView grid = pull.getRefreshableView();
		TestBackend.waitFor(() -> grid.getAdapter() != null);
		assertEquals("数码", ((TextView) a.findViewById(R.id.title_name)).getText().toString());
		assertEquals(2, grid.getAdapter().getCount());
		RadioGroup types = (RadioGroup) a.findViewById(R.id.rg_search);
		// texts() reads each radio button label in child order; the first is the all-goods choice.
		assertEquals("[全部, 耳机, 键盘]", texts(types).toString());

		// Child 2 is the third button; the list must shrink to the single matching goods.
		types.getChildAt(2).performClick(); // 键盘
		TestBackend.waitFor(() -> grid.getAdapter().getCount() == 1);
		assertEquals("机械键盘", name(grid.getAdapter(), 0));
		// A positive dy drags downward, the gesture the screen treats as a refresh of the current
		// type.
		drag(pull, 400); // pull down: reloads the chosen type
		TestBackend.waitFor(() -> !pull.isRefreshing());
		assertEquals(1, grid.getAdapter().getCount());
		assertEquals("机械键盘", name(grid.getAdapter(), 0));

		types.getChildAt(0).performClick(); // 全部
		TestBackend.waitFor(() -> grid.getAdapter().getCount() == 2);
		// A negative dy drags upward for the next page; the count stays at 2 because the category
		// has no more goods.
		drag(pull, -400); // pull up: the page after the last goods, nothing more in this category
		TestBackend.waitFor(() -> !pull.isRefreshing());
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals("电竞耳机", name(grid.getAdapter(), 0));

		grid.getAdapter().getView(1, null, grid).findViewById(R.id.ll_search_item_content).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(RebateWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("9002", web.getStringExtra("goodsid"));
	}

	@Test
	public void searchFindsGoodsByTitleInTheChosenOrderAndPages() throws Exception {
		TestBackend.signIn("xiaoxue");
		RebateSearchActivity a = Robolectric.buildActivity(RebateSearchActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.lv_search_list);
		ListView list = pull.getRefreshableView();
		EditText query = (EditText) a.findViewById(R.id.et_search);
		query.setText("机");
		// Pressing Enter in the field starts the search, just as the search icon does in the last
		// test.
		query.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals("[电竞耳机, 机械键盘]", names(list.getAdapter()).toString());
		RadioGroup order = (RadioGroup) a.findViewById(R.id.rg_search);
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_search_sort).getVisibility());
		assertEquals("销量", ((TextView) order.getChildAt(1)).getText().toString());
		// The sort bar has at least four buttons; only as many as the server offers stay visible,
		// so the fourth is gone.
		assertEquals(View.GONE, order.getChildAt(3).getVisibility()); // the server offers three orders

		order.getChildAt(1).performClick(); // by sales: the keyboard sells more
		TestBackend.waitFor(() -> "机械键盘".equals(name(list.getAdapter(), 0)));
		order.getChildAt(2).performClick(); // by price: the cheaper headset first
		TestBackend.waitFor(() -> "电竞耳机".equals(name(list.getAdapter(), 0)));
		assertEquals(2, names(list.getAdapter()).size());

		// Page 2 comes back empty, so the list keeps its two rows and a toast reports that there
		// is no more data.
		drag(pull, -400); // pull up: page 2 is empty
		TestBackend.waitFor(() -> "没有更多数据了！".equals(toast()));
		assertEquals(2, names(list.getAdapter()).size());

		// The list's adapter may be a HeaderViewListAdapter, so the row is built from the wrapped
		// adapter, where position 1 is the second goods.
		wrapped(list.getAdapter()).getView(1, null, list).findViewById(R.id.ll_search_content).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(RebateWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("机械键盘", web.getStringExtra("goodsname"));
	}

	@Test
	public void returnUrlSubmitsOneOrderThatTheOrderListShows() throws Exception {
		// signIn returns the backend's user record; its uid is used to count only this user's
		// orders.
		Map<String, Object> me = TestBackend.signIn("laoliu");
		int uid = ((Number) me.get("uid")).intValue();
		RebateOrderListActivity orders = Robolectric.buildActivity(RebateOrderListActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) orders.findViewById(R.id.lv_order);
		ListView list = pull.getRefreshableView();
		TestBackend.waitFor(() -> list.getAdapter() != null);
		int shown = wrapped(list.getAdapter()).getCount();
		// The list must start with exactly as many rows as the backend holds for this user.
		assertEquals(orders(uid).size(), shown);

		RebateWebActivity web = Robolectric.buildActivity(RebateWebActivity.class, goodsIntent()).setup().get();
		WebView page = (WebView) web.findViewById(R.id.wv_rebate);
		// The web page opens the goods URL passed in the url extra.
		assertEquals("http://shop.example/item/9001", shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();
		// The buy request is intercepted first so the order can record it as its url; the two
		// return-URL requests that follow must produce only one new order.
		client.shouldInterceptRequest(page, "http://shop.example/buy?id=9001&num=1");
		client.shouldInterceptRequest(page, "http://shop.example/paid?trade=77");
		client.shouldInterceptRequest(page, "http://shop.example/paid?trade=77"); // asked again: no second order
		TestBackend.waitFor(() -> DONE.equals(toast()));
		List<Map<String, Object>> mine = orders(uid);
		assertEquals(shown + 1, mine.size());
		Map<String, Object> order = mine.get(mine.size() - 1);
		assertEquals("http://shop.example/buy?id=9001&num=1", order.get("url"));
		assertEquals("9001", order.get("goodsid"));
		// The saved token is built as "T", uid, "-", order id; for uid 5 and order id 12 it would
		// be "T5-12".
		assertEquals("T" + uid + "-" + order.get("id"), RuntimeEnvironment.getApplication()
				.getSharedPreferences("xinplus_preferences", 0).getString("token", ""));

		web.findViewById(R.id.btn_share).performClick();
		// Reads the most recent entry recorded by ShareSDK, which the share button must have
		// added.
		Map<String, Object> shared = ShareSDK.getShared().get(ShareSDK.getShared().size() - 1);
		assertEquals("电竞耳机", shared.get("title"));
		assertEquals("http://shop.example/item/9001", shared.get("url"));

		// Pulling down reloads the list, and the new order is expected at index 0.
		drag(pull, 400); // pull down: the new order comes first
		TestBackend.waitFor(() -> wrapped(list.getAdapter()).getCount() == shown + 1);
		// The new order is the last one in the backend table, and its orderid must match the first
		// row.
		assertEquals(order.get("orderid"), ((RebateOrderDataDetail) wrapped(list.getAdapter()).getItem(0)).getOrderid());
		TestBackend.waitFor(() -> !pull.isRefreshing());
		// Pulling up after the last row must add nothing, leaving the count at shown + 1.
		drag(pull, -400); // pull up: nothing older than the last row
		TestBackend.waitFor(() -> !pull.isRefreshing());
		assertEquals(shown + 1, wrapped(list.getAdapter()).getCount());
	}

	@Test
	public void emptyQueriesNoMatchesAndRefusalsAreShown() throws Exception {
		Map<String, Object> me = TestBackend.signIn("tangtang");
		RebateSearchActivity search = Robolectric.buildActivity(RebateSearchActivity.class).setup().get();
		EditText query = (EditText) search.findViewById(R.id.et_search);
		ListView list = ((PullToRefreshListView) search.findViewById(R.id.lv_search_list)).getRefreshableView();
		// A query of spaces only must send no request.
		query.setText("   ");
		search.findViewById(R.id.iv_search).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// No loading dialog and no adapter show that nothing was sent for the blank query.
		assertNull(ShadowDialog.getLatestDialog()); // no loading dialog: nothing was sent
		assertNull(list.getAdapter());
		// A text that matches no title must still fill the list, with zero rows and a notice
		// naming the query.
		query.setText("外设"); // a shop's name, not a title
		search.findViewById(R.id.iv_search).performClick();
		TestBackend.waitFor(() -> list.getAdapter() != null);
		assertEquals(0, wrapped(list.getAdapter()).getCount());
		assertEquals("抱歉，没有找到与\"外设\"相关的商品！", ((TextView) search.findViewById(R.id.tv_notify)).getText().toString());

		// An unknown category id must bring the server's refusal as a toast.
		Intent none = new Intent(RuntimeEnvironment.getApplication(), RebateGoodsListActivity.class).putExtra("categoryid", "99");
		RebateGoodsListActivity goods = Robolectric.buildActivity(RebateGoodsListActivity.class, none).setup().get();
		TestBackend.waitFor(() -> "分类不存在".equals(toast()));
		// Without a categoryname extra the title keeps its default text.
		assertEquals("返利购", ((TextView) goods.findViewById(R.id.title_name)).getText().toString());

		// A user the server does not know gets its refusal, and no order is kept.
		int count = TestBackend.get().table("rebateorders").size();
		// Switches the stored user id to one the backend has no user for.
		Preferences.getInstance().setUserId(999999);
		RebateWebActivity web = Robolectric.buildActivity(RebateWebActivity.class, goodsIntent()).setup().get();
		WebView page = (WebView) web.findViewById(R.id.wv_rebate);
		// The return URL is hit without a prior buy request; the refusal toast must appear and the
		// table must not grow.
		shadowOf(page).getWebViewClient().shouldInterceptRequest(page, "http://shop.example/paid");
		TestBackend.waitFor(() -> "用户不存在".equals(toast()));
		assertEquals(count, TestBackend.get().table("rebateorders").size());
	}

	/** Hosts a RebateFragment the way HomeActivity hosts its tabs and returns its view. */
	private static View show(SherlockFragmentActivity host) {
		RebateFragment f = new RebateFragment();
		// Adds the fragment to the activity's content view.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		// Runs the commit at once; without it the transaction stays pending and getView() would
		// return null here.
		host.getSupportFragmentManager().executePendingTransactions();
		return f.getView();
	}

	/** The intent a goods row of the rebate screens starts RebateWebActivity with. */
	private static Intent goodsIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), RebateWebActivity.class)
				.putExtra("url", "http://shop.example/item/9001").putExtra("title", "电竞耳机").putExtra("goodsid", "9001")
				.putExtra("goodsname", "电竞耳机").putExtra("goodsimgurl", "http://img.backend.example/seed/rebate1.png")
				.putExtra("goodsamount", "199.00").putExtra("returnurl", "http://shop.example/paid")
				.putExtra("paramsurl", "http://shop.example/buy?id=9001").putExtra("returnrate", "5")
				.putExtra("returnamount", "9.95").putExtra("platformtitle", "示例商城")
				.putExtra("platformurl", "http://shop.example/").putExtra("platformid", "1");
	}

	/** A finger dragged down (dy > 0) or up the middle of a view, then lifted. */
	private static void drag(View v, float dy) {
		// Every event shares one down time t; the moves follow at 10 ms steps and the lift at t +
		// 120.
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the view's centre.
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
	}

	/** The text of the app's toast (XinPlusToastHelper shows its own view). */
	private static String toast() {
		// Returns null when no toast has been shown; otherwise it reads the text view inside the
		// toast's own layout rather than a standard toast message.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtViewContent)).getText().toString();
	}

	/**
	 * Collects the backend's rebateorders rows whose uid matches, in table order; the order test
	 * takes the last one as the newest.
	 */
	private static List<Map<String, Object>> orders(int uid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> o : TestBackend.get().table("rebateorders"))
			if (((Number) o.get("uid")).intValue() == uid)
				out.add(o);
		return out;
	}

	private static Adapter wrapped(Adapter a) {
		// Unwraps the adapter only when the list has wrapped it with header or footer views; any
		// other adapter is returned unchanged.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static String name(Adapter a, int i) {
		// Reads the goods name through the unwrapped adapter, so it works whether or not headers
		// are present; each item must be a RebateGoodsDataDetail.
		return ((RebateGoodsDataDetail) wrapped(a).getItem(i)).getGoodsname();
	}

	private static List<String> names(Adapter a) {
		List<String> out = new ArrayList<String>();
		// Counts through the unwrapped adapter so that header rows are not read as goods.
		for (int i = 0; i < wrapped(a).getCount(); i++)
			out.add(name(a, i));
		return out;
	}

	private static List<String> texts(ViewGroup group) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++)
			out.add(((TextView) group.getChildAt(i)).getText().toString());
		return out;
	}
}
