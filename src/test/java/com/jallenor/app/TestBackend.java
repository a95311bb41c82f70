package com.jallenor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallenor.backend.Backend;

import java.util.Map;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/**
 * Starts the backend stand-in once per test JVM and points the app's HTTP at it through the JVM's
 * proxy settings; runs the main looper until the app's answer has arrived.
 */
public final class TestBackend {

	/**
	 * One backend for the whole JVM; users and table rows of one test stay visible to the next.
	 */
	private static Backend backend;

	private TestBackend() {
	}

	/**
	 * Synchronized, so tests or threads calling at once still start only one backend.
	 */
	public static synchronized Backend get() {
		if (backend == null) {
			backend = Backend.start();
			// The HTTP proxy properties send the app's plain-HTTP requests for any host, such as
			// api.backend.example, to the local backend.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
		return backend;
	}

	/**
	 * Leaves the app as a user of the backend's seed who has signed in before and finished the
	 * first-run steps: the welcome screen seen, the user stored in Preferences.
	 */
	public static Map<String, Object> signIn(String username) {
		Map<String, Object> user = get().user(username);
		// Marks the welcome screen as seen, so the splash does not route a signed-in user to it.
		RuntimeEnvironment.getApplication().getSharedPreferences("xinPlusWelcome", 0).edit()
				.putBoolean("isWelcomeSIXTEEN", true).commit();
		Preferences p = Preferences.getInstance();
		p.setUserId(((Number) user.get("uid")).intValue());
		p.setUserName((String) user.get("username"));
		p.setUserNickName((String) user.get("name"));
		p.setUserSex(((Number) user.get("sex")).intValue());
		p.setUserQQ((String) user.get("qq"));
		p.setUserWx((String) user.get("weixin"));
		p.setUserEvent((String) user.get("event"));
		p.setUserTag((String) user.get("tags"));
		return user;
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before any idling, so a condition that already holds returns at
		// once.
		while (!condition.call()) {
			// The deadline is checked only between calls, so a slow condition call can run past
			// ten seconds.
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			// idle runs what is due on the main looper without moving its clock; the sleep gives
			// background threads real time to deliver replies.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
