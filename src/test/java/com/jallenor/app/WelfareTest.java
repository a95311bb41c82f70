/*
 * Exercises the welfare tab and the screens it leads to: red packets, daily sign-in, task albums,
 * money records, exchange goods and invites, checking on-screen text together with the test
 * backend's user rows and logs. freshUser registers a new account straight with the backend and
 * signs the app in as it, so each test starts with no money and its rows are found by uid. The
 * static helpers find lists inside wrapper views, read the latest toast, locate rows by their data
 * and walk the exchange list into its confirm dialog; TasksTest reuses several of them. Money is
 * kept in hundredths: 50 in the backend shows as 0.50元.
 */
package com.jallenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jallenor.app.bean.ReceiveRecordDetail;
import com.jallenor.app.bean.WelfareMoneyDetail;
import com.jallenor.app.bean.WelfareRecord;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The welfare tab, red packets, records, invite and exchange. */
@RunWith(RobolectricTestRunner.class)
public class WelfareTest {

	/** Registers a new backend user (no money, no credit) and signs the app in as them. */
	static Map<String, Object> freshUser(String prefix) throws Exception {
		// The nanoTime suffix keeps usernames unique across tests sharing the one backend, whose
		// tables persist for the whole JVM.
		String name = prefix + System.nanoTime();
		URL url = new URL("http://127.0.0.1:" + TestBackend.get().port() + "/home/do.php?ac=appregister");
		// NO_PROXY connects straight to the backend's own port instead of going through the proxy
		// properties TestBackend sets for the app.
		HttpURLConnection c = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("username=" + name + "&password=123456").getBytes("UTF-8"));
		out.close();
		// Reading the response makes the request run to completion before the app is signed in as
		// the new user.
		c.getInputStream().close();
		return TestBackend.signIn(name);
	}

	static String toast() {
		// Null when no toast has been shown; otherwise the text comes from the txtViewContent view
		// inside the toast's custom layout.
		return ShadowToast.getLatestToast() == null ? null
				: ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtViewContent)).getText().toString();
	}

	static ListView list(Activity a, int ptrId) {
		// ptrId names a wrapper view; the ListView is the child with android.R.id.list inside it.
		return (ListView) a.findViewById(ptrId).findViewById(android.R.id.list);
	}

	/** The moneylog rows of one user. */
	static List<Map<String, Object>> moneyLog(Object uid) {
		List<Map<String, Object>> out = new ArrayList<Map<String, Object>>();
		// Matching uses equals, so the given uid must be of the same type as the stored one.
		for (Map<String, Object> l : TestBackend.get().table("moneylog"))
			if (l.get("uid").equals(uid))
				out.add(l);
		return out;
	}

	static int money(Map<String, Object> me) {
		return ((Number) TestBackend.get().user((String) me.get("username")).get("money")).intValue();
	}

	static WelfareRecordActivity records(Intent intent) throws Exception {
		WelfareRecordActivity rec = Robolectric.buildActivity(WelfareRecordActivity.class, intent).setup().get();
		final ListView rl = list(rec, R.id.lv_record);
		TestBackend.waitFor(() -> rl.getAdapter() != null);
		return rec;
	}

	/** The record row (a RecordListItemView) whose type text is tip. */
	static View recordRow(WelfareRecordActivity rec, String tip) {
		ListView rl = list(rec, R.id.lv_record);
		// Items that are not WelfareRecord are skipped; the first record whose tip matches gives a
		// freshly built row view, and null comes back when none matches.
		for (int i = 0; i < rl.getAdapter().getCount(); i++)
			if (rl.getAdapter().getItem(i) instanceof WelfareRecord
					&& tip.equals(((WelfareRecord) rl.getAdapter().getItem(i)).getMoneylogtip()))
				return rl.getAdapter().getView(i, null, rl);
		return null;
	}

	/** Home's second tab (福利), once its list has loaded. */
	static WelfareFragment welfareTab() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		((android.widget.RadioButton) home.findViewById(R.id.tab_rb_d)).performClick();
		final WelfareFragment f = (WelfareFragment) home.fragments.get(1);
		// Loaded means the fragment has a view and its list holds more than three items.
		TestBackend.waitFor(() -> f.getView() != null
				&& ((ListView) f.getView().findViewById(android.R.id.list)).getAdapter().getCount() > 3);
		return f;
	}

	static void openMoneyType(WelfareFragment f, String id) {
		ListView lv = (ListView) f.getView().findViewById(android.R.id.list);
		int pos = 0;
		// The scan has no end bound, so the id must be present in the list.
		while (!(lv.getAdapter().getItem(pos) instanceof WelfareMoneyDetail)
				|| !id.equals(((WelfareMoneyDetail) lv.getAdapter().getItem(pos)).getMoneytypeid()))
			pos++;
		lv.performItemClick(null, pos, 0);
	}

	@Test
	public void openingRedPacketAddsMoneyAndRecord() throws Exception {
		final Map<String, Object> me = freshUser("rp");
		WelfareFragment f = welfareTab();
		HomeActivity host = (HomeActivity) f.getActivity();
		// Money type 31 is the daily packet worth 50, i.e. 0.50元, as the dialog, the real-money
		// text and the backend all show.
		openMoneyType(f, "31");
		TestBackend.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains("0.50元"));
		final TextView real = (TextView) f.getView().findViewById(R.id.tv_real_money);
		TestBackend.waitFor(() -> "0.50元".equals(real.getText().toString()));
		assertEquals(50, money(me));
		// One moneylog row per packet opened.
		assertEquals(1, moneyLog(me.get("uid")).size());
		// one a day: a second try shows the server's refusal
		openMoneyType(f, "31");
		TestBackend.waitFor(() -> "今天已经领过了".equals(toast()));
		assertEquals(50, money(me));

		host.findViewById(R.id.btn_welfare_record).performClick();
		WelfareRecordActivity rec = records(shadowOf(host).getNextStartedActivity());
		View row = recordRow(rec, "每日签到红包");
		// The record shows the 50 units as +0.5, dropping trailing zeros.
		assertEquals("+0.5", ((TextView) row.findViewById(R.id.tv_record_money)).getText().toString());
	}

	@Test
	public void welfareTabOpensSignInAndTaskAlbums() throws Exception {
		freshUser("tab");
		WelfareFragment f = welfareTab();
		final android.support.v4.view.ViewPager banners = (android.support.v4.view.ViewPager) f.getView().findViewById(R.id.vp_welfare_banner);
		// Two banners; the one at index 1 is instantiated and clicked, opening the sign-in album
		// with albumType 0.
		TestBackend.waitFor(() -> banners.getAdapter() != null && banners.getAdapter().getCount() == 2);
		((View) banners.getAdapter().instantiateItem(banners, 1)).performClick();
		Intent signIn = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals(TaskAlbumActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals("0", signIn.getStringExtra("albumType"));
		// a packet bound to a task opens its task album instead of opening at once
		openMoneyType(f, "32");
		Intent album = shadowOf(f.getActivity()).getNextStartedActivity();
		assertEquals("1", album.getStringExtra("albumType"));
		assertEquals("32", album.getStringExtra("moneyTypeId"));
	}

	@Test
	public void dailySignInThenReceiveRecord() throws Exception {
		Map<String, Object> me = freshUser("sign");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskAlbumActivity.class).putExtra("albumType", "0");
		TaskAlbumActivity album = Robolectric.buildActivity(TaskAlbumActivity.class, intent).setup().get();
		final ListView lv = list(album, R.id.lv_album);
		TestBackend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		// row 1 (after the pull header) is the daily packet
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		Button shown = (Button) lv.getChildAt(1).findViewById(R.id.btn_welfare);
		assertEquals("拆红包", shown.getText().toString());
		assertTrue(HomeTest.showsWhole(shown));
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("每日签到红包", ((TextView) row.findViewById(R.id.tv_welfare_name)).getText().toString());
		assertEquals("每天来拆一个0.50元红包", ((TextView) row.findViewById(R.id.tv_welfare_money)).getText().toString());
		row.findViewById(R.id.btn_welfare).performClick();
		// The popup's views are private fields of the activity, read by name through
		// ReflectionHelpers.
		final Button open = ReflectionHelpers.getField(album, "btn_open");
		final PopupWindow pop = ReflectionHelpers.getField(album, "signPop");
		TestBackend.waitFor(() -> pop.isShowing());
		assertTrue(open.isEnabled());
		assertTrue(open.isShown());
		open.performClick();
		final TextView amount = ReflectionHelpers.getField(album, "tv_sign_money");
		TestBackend.waitFor(() -> "0.50元".equals(amount.getText().toString()));
		assertEquals(50, money(me));

		// the same day the popup shows the packet as taken and offers who took it
		ReflectionHelpers.callInstanceMethod(album, "closeSignPop");
		row = lv.getAdapter().getView(1, null, lv);
		row.findViewById(R.id.btn_welfare).performClick();
		TestBackend.waitFor(() -> pop.isShowing());
		final View detail = ReflectionHelpers.getField(album, "ll_detail");
		TestBackend.waitFor(() -> detail.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, open.getVisibility());
		View record = ReflectionHelpers.getField(album, "tv_receiver_record");
		assertTrue(record.isShown());
		record.performClick();
		Intent next = shadowOf(album).getNextStartedActivity();
		assertEquals(ReceiveRecordActivity.class.getName(), next.getComponent().getClassName());
		ReceiveRecordActivity receive = Robolectric.buildActivity(ReceiveRecordActivity.class, next).setup().get();
		final ListView rl = list(receive, R.id.lv_receive);
		final String name = (String) me.get("username");
		TestBackend.waitFor(() -> {
			for (int i = 0; rl.getAdapter() != null && i < rl.getAdapter().getCount(); i++)
				if (rl.getAdapter().getItem(i) instanceof ReceiveRecordDetail
						&& name.equals(((ReceiveRecordDetail) rl.getAdapter().getItem(i)).getUserName()))
					return true;
			return false;
		});
		// Opening the popup a second time pays nothing, so the user still has one moneylog row.
		assertEquals(1, moneyLog(me.get("uid")).size());
	}

	@Test
	public void taskAlbumCountsATaskDoneInItsDetail() throws Exception {
		final Map<String, Object> me = freshUser("album");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskAlbumActivity.class)
				.putExtra("albumType", "1").putExtra("moneyTypeId", "32");
		TaskAlbumActivity album = Robolectric.buildActivity(TaskAlbumActivity.class, intent).setup().get();
		final ListView lv = list(album, R.id.lv_album);
		TestBackend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		// the packet's own two tasks, not the extra task outside it (with the pull header and footer)
		assertEquals(4, lv.getAdapter().getCount());
		final TextView progress = (TextView) album.findViewById(R.id.tv_progress);
		assertEquals("已完成：0%", progress.getText().toString());
		// The open button stays disabled while progress is below 100%.
		assertFalse(album.findViewById(R.id.btn_album_open).isEnabled());

		// the screenshot task (gid 22, row 2): its proof is a picture of the main step
		lv.performItemClick(null, 2, 0);
		Intent toDetail = shadowOf(album).getNextStartedActivityForResult().intent;
		assertEquals("22", toDetail.getStringExtra("gid"));
		TaskListDetailActivity detail = Robolectric.buildActivity(TaskListDetailActivity.class, toDetail).setup().get();
		final Button doTask = (Button) detail.findViewById(R.id.btn_do_task);
		TestBackend.waitFor(() -> doTask.isEnabled());
		doTask.performClick();
		Intent pick = shadowOf(detail).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		android.net.Uri shot = android.net.Uri.parse("content://media/shot.jpg");
		// The content resolver gets three bytes for the URI so the screen can read a picture from
		// it.
		shadowOf(detail.getContentResolver()).registerInputStream(shot, new java.io.ByteArrayInputStream(new byte[] { 1, 2, 3 }));
		// Delivering RESULT_OK with the URI acts as the picker's answer; the screen then uploads
		// the proof and sets result code 9.
		shadowOf(detail).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(shot));
		TestBackend.waitFor(() -> shadowOf(detail).getResultCode() == 9);
		boolean proved = false;
		for (Map<String, Object> s : TestBackend.get().table("tasksteps"))
			proved |= s.get("uid").equals(me.get("uid")) && "22".equals(String.valueOf(s.get("taskid")))
					&& ((Number) s.get("step")).intValue() == 1 && s.containsKey("pic");
		assertTrue(proved);

		// The detail's result is handed back to the album by hand; one of its two tasks done gives
		// 50%.
		shadowOf(album).receiveResult(toDetail, 9, shadowOf(detail).getResultIntent());
		assertEquals("已完成：50%", progress.getText().toString());
		View row = lv.getAdapter().getView(2, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_task_status).getVisibility());
	}

	/** Opens the exchange list, then the goods titled title; returns its detail screen once loaded. */
	static ExchangeDetailActivity exchangeDetail(final String title) throws Exception {
		ExchangeListActivity list = Robolectric.buildActivity(ExchangeListActivity.class).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv_exchange_list);
		TestBackend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		// The last row is skipped as the footer, and the row view itself is clicked rather than
		// the list item.
		for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
			View row = lv.getAdapter().getView(i, null, lv);
			if (((TextView) row.findViewById(R.id.tv_exchange_name)).getText().toString().equals(title))
				row.performClick();
		}
		Intent next = shadowOf(list).getNextStartedActivity();
		final ExchangeDetailActivity detail = Robolectric.buildActivity(ExchangeDetailActivity.class, next).setup().get();
		TestBackend.waitFor(() -> title.equals(((TextView) detail.findViewById(R.id.tv_exchange_name)).getText().toString()));
		return detail;
	}

	/** Presses exchange on the detail screen and confirms in the ExchangeDialog. */
	static void exchangeAndConfirm(ExchangeDetailActivity detail) {
		// The click opens an ExchangeDialog; clickText then searches its decor view for the
		// confirm button by its text.
		detail.findViewById(R.id.btn_exchange).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof com.jallenor.app.view.ExchangeDialog);
		clickText(dialog.getWindow().getDecorView(), "确定");
	}

	static boolean clickText(View v, String text) {
		// Depth-first search: the first Button whose text matches is clicked and its performClick
		// result returned; a view that is neither a matching Button nor a ViewGroup ends the
		// branch with false.
		if (v instanceof Button && text.equals(((Button) v).getText().toString()))
			return v.performClick();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (clickText(((ViewGroup) v).getChildAt(i), text))
				return true;
		return false;
	}

	@Test
	public void exchangeLowersMoneyAndShowsInRecords() throws Exception {
		Map<String, Object> me = freshUser("buy");
		// 80 units of money and a mobile on the backend; starting HomeActivity loads that mobile
		// into Preferences as the bound phone, which the wait confirms.
		TestBackend.get().user((String) me.get("username")).put("money", 80);
		TestBackend.get().user((String) me.get("username")).put("mobile", "13800000000");
		Preferences.getInstance().setUserQQ("123456");
		Robolectric.buildActivity(HomeActivity.class).setup();
		TestBackend.waitFor(() -> "13800000000".equals(Preferences.getInstance().getBindPhone()));
		final ExchangeDetailActivity detail = exchangeDetail("游戏礼包");
		exchangeAndConfirm(detail);
		TestBackend.waitFor(() -> detail.isFinishing());
		assertEquals("兑换成功", toast());
		// 80 minus the 50-unit price leaves 30, and the record shows -0.5.
		assertEquals(30, money(me));
		assertEquals(1, TestBackend.get().table("exchanges").stream().filter(e -> e.get("uid").equals(me.get("uid"))).count());

		WelfareRecordActivity rec = records(shadowOf(detail).getNextStartedActivity());
		View row = recordRow(rec, "兑换游戏礼包");
		assertEquals("-0.5", ((TextView) row.findViewById(R.id.tv_record_money)).getText().toString());
		row.findViewById(R.id.rl_body).performClick();
		Intent next = shadowOf(rec).getNextStartedActivity();
		ExchangeRecordDetailActivity page = Robolectric.buildActivity(ExchangeRecordDetailActivity.class, next).setup().get();
		String url = shadowOf((android.webkit.WebView) page.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The record's detail page loads the exchange URL with an id and no share parameter.
		assertTrue(url, url.startsWith("http://www.example.com/exchange.html?id=") && !url.contains("share"));
	}

	@Test
	public void exchangeNeedsABoundPhoneAndEnoughMoney() throws Exception {
		Map<String, Object> me = freshUser("poor");
		Preferences.getInstance().setUserQQ("123456");
		// Home's config gives the user's bound phone: none for a new user
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		AlarmManager am = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		// The test takes the first scheduled alarm as the sign that Home has finished starting up.
		TestBackend.waitFor(() -> shadowOf(am).peekNextScheduledAlarm() != null);
		ExchangeDetailActivity detail = exchangeDetail("游戏礼包");
		detail.findViewById(R.id.btn_exchange).performClick();
		assertEquals(BindPhoneActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		// The phone is set locally only to pass the screen's check; with 0 money the backend
		// refuses, the screen stays open and no moneylog row is written.
		Preferences.getInstance().setBindPhone("13800000000");
		exchangeAndConfirm(detail);
		TestBackend.waitFor(() -> "余额不足".equals(toast()));
		assertFalse(detail.isFinishing());
		assertEquals(0, money(me));
		assertTrue(moneyLog(me.get("uid")).isEmpty());
	}

	@Test
	public void inviteShowsCodeCopiesAndShares() throws Exception {
		Map<String, Object> me = freshUser("inv");
		final WelfareFriendsActivity friends = Robolectric.buildActivity(WelfareFriendsActivity.class).setup().get();
		final TextView code = (TextView) friends.findViewById(R.id.tv_inviteCode);
		final TextView desc = (TextView) friends.findViewById(R.id.tv_desc);
		TestBackend.waitFor(() -> code.length() > 0 && desc.length() > 0);
		assertEquals("XJ" + me.get("uid"), code.getText().toString());
		// The description text carries the 0.50 of the packet a friend would receive.
		assertEquals("给好友发一个 0.50 元的拼手气红包", desc.getText().toString());
		friends.findViewById(R.id.tv_copy).performClick();
		ClipboardManager clip = (ClipboardManager) friends.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("XJ" + me.get("uid"), clip.getText().toString());
		// Shares recorded before the click are counted, so the new share is the one at that index.
		int shared = cn.sharesdk.framework.ShareSDK.getShared().size();
		friends.findViewById(R.id.btn_invite).performClick();
		Map<String, Object> share = cn.sharesdk.framework.ShareSDK.getShared().get(shared);
		assertEquals("点击领取0.50元红包", share.get("title"));
		assertTrue(String.valueOf(share.get("text")).contains("XJ" + me.get("uid")));
	}
}
