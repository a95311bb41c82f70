/*
 * Covers the task, points-mall, invite and treasure screens against the test backend, checking
 * both what the screens show and the backend tables they change. Helpers walk the screens as a
 * user would: taskDetail opens a task from the extra task list, buyInMall opens goods and the
 * dialog its buy button starts, and installGame registers the task's game with the shadow package
 * manager. steps and credit read a user's task rows and credit straight from the backend. Each
 * test first registers a fresh user through WelfareTest.freshUser, so money and credit start at
 * zero and rows from other tests are told apart by uid.
 */
package com.jallenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jallenor.app.utils.AppOpenService;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Tasks, the points mall, invites and treasure. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {

	/**
	 * Package of the task's game; installGame registers it, and the download, watch and launch
	 * intents are compared against it.
	 */
	static final String PKG = "com.example.starexpedition";

	/** Steps of one user's task on the backend, e.g. "0,1". */
	static String steps(Object uid, String gid) {
		// Rows match on uid with equals and on the task id compared as text, so a numeric taskid
		// matches the string gid; steps are joined with commas in table order, giving an empty
		// string when the user has none, e.g. steps 0 then 1 give "0,1".
		StringBuilder out = new StringBuilder();
		for (Map<String, Object> s : TestBackend.get().table("tasksteps"))
			if (s.get("uid").equals(uid) && gid.equals(String.valueOf(s.get("taskid"))))
				out.append(out.length() == 0 ? "" : ",").append(s.get("step"));
		return out.toString();
	}

	/** The extra task list, then the task titled title: its detail screen once loaded. */
	static TaskListDetailActivity taskDetail(String title) throws Exception {
		ExtraTaskListActivity tasks = Robolectric.buildActivity(ExtraTaskListActivity.class).setup().get();
		final ListView lv = WelfareTest.list(tasks, R.id.list_view);
		TestBackend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 2);
		// The first and last rows are skipped as the pull header and footer; each title is read by
		// building that row's view, and a row whose title matches is clicked.
		for (int i = 1; i < lv.getAdapter().getCount() - 1; i++)
			if (((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.txt_title)).getText().toString().equals(title))
				lv.performItemClick(null, i, 0);
		Intent next = shadowOf(tasks).getNextStartedActivity();
		final TaskListDetailActivity detail = Robolectric.buildActivity(TaskListDetailActivity.class, next).setup().get();
		// The detail screen counts as loaded once its do-task button becomes enabled.
		TestBackend.waitFor(() -> detail.findViewById(R.id.btn_do_task).isEnabled());
		return detail;
	}

	/** Makes the task's game an installed app that can be launched. */
	static void installGame() {
		// Both registrations are needed: the package must be installed and a MAIN/LAUNCHER intent
		// for it must resolve to an activity, so the game can be launched by its package.
		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = PKG;
		launcher.activityInfo.name = PKG + ".Main";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(
				new android.content.pm.PackageInfo() {
					{
						packageName = PKG;
					}
				});
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(PKG), launcher);
	}

	@Test
	public void playingTheTaskAppForItsTimePaysTheStep() throws Exception {
		Map<String, Object> me = WelfareTest.freshUser("play");
		installGame();
		TaskListDetailActivity detail = taskDetail("下载试玩 星际远征");
		detail.findViewById(R.id.btn_do_task).performClick();
		// candotask answers, then the game is launched and AppOpenService watches it for 3 minutes
		TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(PKG, watch.getStringExtra("packageName"));
		// openTime is in seconds: 180 is the three minutes of play the step asks for.
		assertEquals(180, watch.getIntExtra("openTime", 0));
		assertEquals(PKG, shadowOf(detail).getNextStartedActivity().getPackage());

		// what AppOpenService reports once the game has been in front for its time
		detail.sendBroadcast(new Intent("com.jallenor.app.APPOPENRECEIVER").putExtra("status", "true"));
		TestBackend.waitFor(() -> "获得1.00元".equals(WelfareTest.toast()));
		// The backend records step 1 of task 21 and 100 money units, which is the 1.00 the toast
		// shows, since money is kept in hundredths.
		assertEquals("1", steps(me.get("uid"), "21"));
		assertEquals(100, WelfareTest.money(me));
		final TextView main = (TextView) detail.findViewById(R.id.tv_step_main);
		TestBackend.waitFor(() -> main.getText().toString().endsWith(detail.getString(R.string.screens_b_task_step_done)));
		// Result code 9 is what TaskAlbumActivity receives back as a finished task in WelfareTest.
		assertEquals(9, shadowOf(detail).getResultCode());
	}

	@Test
	public void aStepIsNotReportedWhenTheAppWasNotSeenOrIsMissing() throws Exception {
		Map<String, Object> me = WelfareTest.freshUser("quit");
		TaskListDetailActivity detail = taskDetail("下载试玩 星际远征");
		// the game is not installed: its file is opened for download and the download reported
		detail.findViewById(R.id.btn_do_task).performClick();
		// With the game not installed, the click opens the apk URL instead, and the backend gets
		// step 0 for task 21.
		Intent download = shadowOf(detail).getNextStartedActivity();
		assertEquals("http://download.example/starexpedition.apk", download.getDataString());
		TestBackend.waitFor(() -> "0".equals(steps(me.get("uid"), "21")));

		// installed and launched, but AppOpenService does not see it running: nothing is paid
		installGame();
		detail.findViewById(R.id.btn_do_task).performClick();
		TestBackend.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
		Intent watch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// The watch service is run here with the intent the app gave it; with nothing in front
		// during the next 4 s of looper time, the test expects the failure toast, no step 1 and no
		// money.
		Robolectric.buildService(AppOpenService.class, watch).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		TestBackend.waitFor(() -> detail.getString(R.string.screens_b_task_fail).equals(WelfareTest.toast()));
		assertEquals("0", steps(me.get("uid"), "21"));
		assertEquals(0, WelfareTest.money(me));
	}

	static int credit(Map<String, Object> me) {
		// Credit is read from the backend's user row as a Number so any stored integer type
		// converts to int.
		return ((Number) TestBackend.get().user((String) me.get("username")).get("credit")).intValue();
	}

	/** Points mall, then the goods titled title, then its buy button: the DialogActivity it opens. */
	static DialogActivity buyInMall(String title) throws Exception {
		PointMallActivity mall = Robolectric.buildActivity(PointMallActivity.class).setup().get();
		final ListView lv = (ListView) mall.findViewById(R.id.points_listview);
		TestBackend.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 1);
		// Every row is checked, since this list has no header or footer to skip.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if (((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.title_draw)).getText().toString().equals(title))
				lv.performItemClick(null, i, 0);
		// The goods screen starts from the click handler after its own reply, so the test waits
		// for it before building it.
		TestBackend.waitFor(() -> shadowOf(mall).peekNextStartedActivity() != null);
		PointMallGoodsActivity goods = Robolectric.buildActivity(PointMallGoodsActivity.class,
				shadowOf(mall).getNextStartedActivity()).setup().get();
		assertEquals(title, ((TextView) goods.findViewById(R.id.tv_goods_title)).getText().toString());
		goods.findViewById(R.id.btn_buy).performClick();
		return Robolectric.buildActivity(DialogActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
	}

	@Test
	public void mallExchangeCostsCredit() throws Exception {
		Map<String, Object> me = WelfareTest.freshUser("mall");
		// With 150 credit the 100-credit exchange leaves 50, and a creditlog row of -100 must
		// exist for this uid.
		TestBackend.get().user((String) me.get("username")).put("credit", 150);
		final DialogActivity dialog = buyInMall("心加定制鼠标垫");
		TestBackend.waitFor(() -> dialog.isFinishing());
		assertEquals("兑换成功", WelfareTest.toast());
		assertEquals(50, credit(me));
		boolean logged = false;
		// OR-ing over all rows makes the check pass if any row matches, whatever its position.
		for (Map<String, Object> l : TestBackend.get().table("creditlog"))
			logged |= l.get("uid").equals(me.get("uid")) && ((Number) l.get("credit")).intValue() == -100;
		assertTrue(logged);
	}

	@Test
	public void mallLotteryWithTooLittleCreditIsRefused() throws Exception {
		Map<String, Object> me = WelfareTest.freshUser("broke");
		DialogActivity dialog = buyInMall("游戏点卡 10 元");
		// the box shakes for three seconds before the draw is asked for
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		final TextView tip = (TextView) dialog.findViewById(R.id.txt_tip);
		// A fresh user has 0 credit, so the draw is refused in the dialog's tip and the credit
		// stays at 0.
		TestBackend.waitFor(() -> "积分不足".equals(tip.getText().toString()));
		assertEquals(0, credit(me));
	}

	@Test
	public void aFriendsInviteCodeCreditsThemOnce() throws Exception {
		Map<String, Object> me = WelfareTest.freshUser("code");
		Map<String, Object> friend = TestBackend.get().user("afei");
		int before = credit(friend);
		IntegralActivity integral = Robolectric.buildActivity(IntegralActivity.class).setup().get();
		final TextView myCode = (TextView) integral.findViewById(R.id.tv_invite_code);
		TestBackend.waitFor(() -> myCode.length() > 0);
		// A user's invite code is XJ followed by their uid.
		assertEquals("XJ" + me.get("uid"), myCode.getText().toString());
		TextView code = (TextView) integral.findViewById(R.id.et_friend_code);
		code.setText("XJ" + friend.get("uid"));
		integral.findViewById(R.id.btn_exchange).performClick();
		TestBackend.waitFor(() -> "兑换成功".equals(WelfareTest.toast()));
		// The friend gains 50 credit, and this user's own credit shown on screen also reaches 50.
		assertEquals(before + 50, credit(friend));
		final TextView mine = (TextView) integral.findViewById(R.id.tv_credit);
		TestBackend.waitFor(() -> "50".equals(mine.getText().toString()));

		// Entering the same code again is refused, and the friend's credit stays at before plus
		// 50.
		code.setText("XJ" + friend.get("uid"));
		integral.findViewById(R.id.btn_exchange).performClick();
		TestBackend.waitFor(() -> "你已经兑换过邀请码了".equals(WelfareTest.toast()));
		assertEquals(before + 50, credit(friend));

		// the credit log lists the reward
		integral.findViewById(R.id.tv_tab_log).performClick();
		final ListView log = (ListView) integral.findViewById(R.id.lv_integral);
		// A fresh user's credit log holds exactly the one invite reward.
		TestBackend.waitFor(() -> log.getAdapter().getCount() == 1);
		assertEquals("邀请好友", ((TextView) log.getAdapter().getView(0, null, log).findViewById(R.id.tv_item_name)).getText().toString());
	}

	@Test
	public void treasurePageCarriesTheInviteCodeAndOpensTheTaskHall() throws Exception {
		Map<String, Object> me = WelfareTest.freshUser("gold");
		// A bare SherlockFragmentActivity hosts the fragment; executePendingTransactions applies
		// the commit at once, so getView is no longer null on the next line.
		com.actionbarsherlock.app.SherlockFragmentActivity host = Robolectric
				.buildActivity(com.actionbarsherlock.app.SherlockFragmentActivity.class).setup().get();
		TreasureFragment f = new TreasureFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		final WebView wv = (WebView) f.getView().findViewById(R.id.wv_content);
		TestBackend.waitFor(() -> shadowOf(wv).getLastLoadedUrl() != null);
		// The page URL kept in Preferences has no query; the loaded URL adds code=XJ plus the uid.
		assertEquals("http://treasure.example/index.html?code=XJ" + me.get("uid"), shadowOf(wv).getLastLoadedUrl());
		assertEquals("http://treasure.example/index.html", Preferences.getInstance().getTreasureurl());

		// a goods link of the page opens its detail page
		shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "targeturl://http://treasure.example/goods/7.html");
		TreasureGoodsDetailActivity goods = Robolectric.buildActivity(TreasureGoodsDetailActivity.class,
				shadowOf(host).getNextStartedActivity()).setup().get();
		WebView page = (WebView) goods.findViewById(R.id.webView1);
		// The detail page appends an appversion parameter to the goods URL.
		assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("http://treasure.example/goods/7.html?appversion="));
		// the page's JS bridge opens the task hall
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "obj://targetTaskList");
		TaskListActivity hall = Robolectric.buildActivity(TaskListActivity.class, shadowOf(goods).getNextStartedActivity()).setup().get();
		final ListView lv = WelfareTest.list(hall, R.id.list_view);
		// The task hall lists 5 rows, header and footer included.
		TestBackend.waitFor(() -> lv.getAdapter().getCount() == 5);
	}
}
