// Stand-in for the TalkingData analytics SDK (com.tendcloud.tenddata): records nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {
	public static void onEvent(Context context, String eventId) {
	}

	public static void onEvent(Context context, String eventId, String label) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
