/*
 * Static helpers that post Runnables to a Handler bound to the main looper, so they can be called
 * from any thread. Each checks for a null handler and then returns false or does nothing.
 */
package com.jallenor.app;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class UiThreadHandler {
	private static Handler uiHandler = new Handler(Looper.getMainLooper());
	private static Object token = new Object();

	public static final boolean post(Runnable r) {
		// Returns Handler.post's result, which is false when the main looper is quitting.
		return uiHandler == null ? false : uiHandler.post(r);
	}

	public static final boolean postDelayed(Runnable r, long delayMillis) {
		return uiHandler == null ? false : uiHandler.postDelayed(r, delayMillis);
	}
	
	public static final Handler getUiHandler() {
		return uiHandler;
	}
	
	public static final boolean postOnceDelayed(Runnable r, long delayMillis) {
		if (uiHandler == null) {
			return false;
		}
		// Removes only earlier posts of r made with the shared token, so calls 100 ms apart with a
		// 500 ms delay run r once, 500 ms after the last call.
		uiHandler.removeCallbacks(r ,token);
		// posted with the token so a later call can cancel this one
		return uiHandler.postAtTime(r, token, SystemClock.uptimeMillis() + delayMillis);
	}
	
    /**
     * Removes every pending post of the runnable, with or without the token.
     */
    public static void removeCallbacks(java.lang.Runnable runnable) { 
    	if (uiHandler != null) {
        	uiHandler.removeCallbacks(runnable);
    	}
    }
}
