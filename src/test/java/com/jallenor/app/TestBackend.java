package com.jallenor.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jallenor.backend.Backend;

import java.util.concurrent.Callable;

/**
 * Starts the backend stand-in once per test JVM and points the app's HTTP at it through the JVM's
 * proxy settings; runs the main looper until the app's answer has arrived.
 */
public final class TestBackend {

	private static Backend backend;

	private TestBackend() {
	}

	public static synchronized Backend get() {
		if (backend == null) {
			backend = Backend.start();
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(backend.port()));
		}
		return backend;
	}

	/** Idles the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the app");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
