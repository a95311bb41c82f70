/*
 * Drives LogoActivity, the splash screen, against the test backend and checks which screen it
 * starts next. A first run must fill the local database with the catalogue and a splash ad, set
 * the location and device values and save a play-data file, then route through WelcomeActivity. A
 * signed-in user is routed by the first profile field still empty, and a stored splash banner
 * counts down and opens its link. next and started advance the main looper until an activity is
 * started; next then builds that activity with its intent so chains of screens can be walked.
 */
package com.jallenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jallenor.app.utils.DBManager;
import com.jallenor.app.utils.FileUtils;
import com.jallenor.app.utils.ObjectUtil;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The splash, what it loads, and where it sends the user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunLoadsCatalogAndGoesThroughWelcomeToSignIn() throws Exception {
		TestBackend.get();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// Loaded means each local table holds as many rows as the matching backend table, plus a
		// stored splash ad; each poll closes its own DBManager.
		TestBackend.waitFor(() -> {
			DBManager db = new DBManager(RuntimeEnvironment.getApplication());
			boolean loaded = db.query().size() == TestBackend.get().table("eventcat").size()
					&& db.queryActionType().size() == TestBackend.get().table("eventtype").size()
					&& db.getSplashAdData() != null;
			db.closeDB();
			return loaded;
		});
		// The user's location is kept as a query fragment that carries a latitude parameter.
		assertTrue(Constant.USER_LOCATION.contains("&lat="));
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("SP", 0).getString("address", "").isEmpty());
		assertFalse(Preferences.getInstance().getDeviceString().isEmpty());
		TestBackend.waitFor(() -> ObjectUtil.getPlayDataFromFile(FileUtils.PTO_PATH) != null);

		Activity welcome = next(logo, WelcomeActivity.class);
		welcome.findViewById(R.id.button1).performClick();
		// ThirdpartyActivity is only checked through the intent, not built.
		assertEquals(ThirdpartyActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void signedInUserIsSentToTheFirstMissingStepOrHome() throws Exception {
		TestBackend.signIn("xiaoxue");
		// Fields are emptied and filled one at a time so each splash run stops at a different
		// first missing step: no event leads to GameChooseActivity, then no tag to
		// TagChooseActivity, then neither QQ nor Wx to GameNumberActivity.
		Preferences.getInstance().setUserEvent("");
		next(Robolectric.buildActivity(LogoActivity.class).setup().get(), GameChooseActivity.class);
		Preferences.getInstance().setUserEvent(",1,");
		Preferences.getInstance().setUserTag("");
		next(Robolectric.buildActivity(LogoActivity.class).setup().get(), TagChooseActivity.class);
		Preferences.getInstance().setUserTag("大神");
		Preferences.getInstance().setUserQQ("");
		Preferences.getInstance().setUserWx("");
		next(Robolectric.buildActivity(LogoActivity.class).setup().get(), GameNumberActivity.class);
		// A QQ number alone passes the last check, so with event, tag and QQ set the splash goes
		// to HomeActivity.
		Preferences.getInstance().setUserQQ("10001");
		assertEquals(HomeActivity.class.getName(),
				started(Robolectric.buildActivity(LogoActivity.class).setup().get()).getComponent().getClassName());

		// Skip goes home in any state, here signed out.
		Preferences.getInstance().clear();
		LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
		// The skip is clicked after 600 ms of looper time, the same delay after which the banner
		// test finds the timer shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		logo.findViewById(R.id.txt_view_timer).performClick();
		assertEquals(HomeActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void storedSplashBannerCountsDownAndOpensItsLink() throws Exception {
		TestBackend.get();
		ActivityController<LogoActivity> controller = Robolectric.buildActivity(LogoActivity.class).setup();
		LogoActivity logo = controller.get();
		TestBackend.waitFor(() -> {
			DBManager db = new DBManager(RuntimeEnvironment.getApplication());
			boolean saved = db.getSplashAdData() != null;
			db.closeDB();
			return saved;
		});
		// After 600 ms the banner layout is visible with 3 seconds on the timer; one more second
		// of looper time brings it to 2, so the text drops by one each second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(View.VISIBLE, logo.findViewById(R.id.view_content_layout).getVisibility());
		TextView timer = (TextView) logo.findViewById(R.id.txt_view_timer);
		assertEquals("3S跳过", timer.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("2S跳过", timer.getText().toString());
		// Utils keeps the last click's time in a static field: a click of an earlier test must not
		// make this one count as a double click.
		java.lang.reflect.Field lastClick = Utils.class.getDeclaredField("lastClickTime");
		lastClick.setAccessible(true);
		lastClick.setLong(null, 0);
		logo.findViewById(R.id.view_ad).performClick();
		Intent web = shadowOf(logo).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example.com/weekend.html", web.getStringExtra("url"));
		// The routing pass that falls due while the link is open starts nothing over it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertNull(shadowOf(logo).getNextStartedActivity());
		// Back from the link, the splash goes home.
		controller.pause().resume();
		assertEquals(HomeActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
	}

	/** Runs the screen's clock until it starts the next screen, which must be the one expected. */
	static Activity next(Activity from, Class<? extends Activity> expected) throws Exception {
		Intent intent = started(from);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Building the expected activity with the intent it was started with lets it read the
		// extras the previous screen passed.
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The next activity the screen starts, running its clock and waiting for replies (10 s at most). */
	static Intent started(Activity from) throws Exception {
		Intent intent = null;
		// Each pass runs 100 ms of looper time, then sleeps 10 ms of real time so backend replies
		// on other threads can post their results; the loop stops at the first started intent or
		// after 10 s of wall time, when the assert fails naming the screen.
		for (long end = System.currentTimeMillis() + 10000; intent == null && System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(10);
			intent = shadowOf(from).getNextStartedActivity();
		}
		assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
		return intent;
	}
}
