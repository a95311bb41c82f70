/*
 * Checks two app services under Robolectric: pass-through push messages handed to
 * GetuiIntentService, which keeps a payload in shared preferences, and NetExceptionGatherer, which
 * records a failed backend request. The push path builds the service, passes it a message made
 * from UTF-8 bytes and reads the stored value back. The failure path makes the test backend fail
 * one operation, starts HomeActivity and reads the gatherer's private list by reflection.
 */
package com.jallenor.app;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.chat.EMChatManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.jallenor.app.net.IOExceptionRecord;
import com.jallenor.app.net.NetExceptionGatherer;
import com.jallenor.app.service.GetuiIntentService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Push through the Getui stand-in, and the gathering of failed requests. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	@Test
	public void getuiPayloadWithActionIsStored() throws Exception {
		// Type 1 with a non-empty action, so the whole JSON string, not just the action, is
		// expected under intent_action.
		String payload = "{\"type\":1,\"title\":\"新活动\",\"action\":\"ShaiShaiTopicActivity?sid=2\"}";
		push(payload);
		assertEquals(payload, intentAction());

		// A payload without a jump target (type 0, or no action) leaves the stored one as it is.
		push("{\"type\":0,\"action\":\"HomeActivity\"}");
		// Type 2 with an empty action also counts as having no jump target, so the first payload
		// must still be the stored one.
		push("{\"type\":2,\"action\":\"\"}");
		assertEquals(payload, intentAction());
	}

	@Test
	public void failedRequestIsGatheredWithItsHost() throws Exception {
		long start = System.currentTimeMillis();
		// Records from earlier tests stay in the gatherer's singleton, so the size before the run
		// marks the index where this test's record lands.
		int before = records().size();
		TestBackend.signIn("xiaoxue");
		// Only imlogin answers with an error; the finally block resets it with null so later tests
		// get a working backend even if the wait times out.
		TestBackend.get().failOp("imlogin");
		try {
			Robolectric.buildActivity(HomeActivity.class).setup();
			TestBackend.waitFor(() -> records().size() > before);
		} finally {
			TestBackend.get().failOp(null);
		}
		IOExceptionRecord r = records().get(before);
		assertTrue(r.apiName, r.apiName.startsWith("http://api.backend.example/home/do.php?ac=app"));
		assertEquals("api.backend.example", r.hostName);
		assertTrue(r.exception.getMessage(), r.exception.getMessage().contains("500"));
		// The record's time must fall between the test's start and now, in epoch milliseconds.
		assertTrue(r.time >= start && r.time <= System.currentTimeMillis());
		// The IM login it was asking for did not happen.
		ShadowLooper.idleMainLooper();
		assertNull(EMChatManager.getInstance().getCurrentUser());
	}

	/** The push SDK hands a pass-through message to the app's service. */
	private static void push(String payload) throws Exception {
		GetuiIntentService service = Robolectric.buildService(GetuiIntentService.class).create().get();
		service.onReceiveMessageData(service, new GTTransmitMessage(payload.getBytes("UTF-8")));
	}

	private static String intentAction() {
		SharedPreferences p = RuntimeEnvironment.getApplication()
				.getSharedPreferences("xinplus_preferences", Context.MODE_PRIVATE);
		return p.getString("intent_action", null);
	}

	@SuppressWarnings("unchecked")
	private static List<IOExceptionRecord> records() throws Exception {
		// The list field is private, so it is read with setAccessible; copying it into a new
		// ArrayList gives the caller a snapshot to measure and index.
		Field f = NetExceptionGatherer.class.getDeclaredField("iOExceptionRecords");
		f.setAccessible(true);
		return new ArrayList<IOExceptionRecord>((List<IOExceptionRecord>) f.get(NetExceptionGatherer.getInstance()));
	}
}
