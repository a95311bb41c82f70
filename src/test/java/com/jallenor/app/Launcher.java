package com.jallenor.app;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The README's start command: runs the app in its host (Robolectric) against the backend
 * stand-in, from the manifest's launcher activity, printing each screen it moves to.
 */
public class Launcher {

	public static void main(String[] args) {
		// Runs every test in AppRun under JUnit, whether it is started from a script or from an
		// IDE.
		Result result = JUnitCore.runClasses(AppRun.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// A run with any failure exits with 1, so the calling script can tell it apart from a
		// clean run.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
