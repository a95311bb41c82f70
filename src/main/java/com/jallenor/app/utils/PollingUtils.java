package com.jallenor.app.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

public class PollingUtils {

	/**
	 * Starts the service now and then every `seconds` seconds through AlarmManager. Calling it
	 * again with the same service and action replaces the earlier schedule.
	 */
	public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
		AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, cls);
		intent.setAction(action);
		// Request code 0 and an equal intent give back the same PendingIntent, which is how a
		// repeat call replaces the earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		long triggerAtTime = SystemClock.elapsedRealtime();
		// ELAPSED_REALTIME does not wake the device, so runs due during sleep wait. The interval
		// is in ms: 60 s gives 60000.
		manager.setRepeating(AlarmManager.ELAPSED_REALTIME, triggerAtTime, seconds * 1000L,
				pendingIntent);
	}
}
