/*
 * Calls HttpRequest methods under Robolectric with a listener that stores each callback's bean in
 * answer. It waits through TestBackend until any slot is set, then checks the bean against the
 * backend's seeded table or against its refusal.
 */
package com.jallenor.app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.jallenor.app.TestBackend;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.EventCatStatus;
import com.jallenor.app.bean.RegisterStatus;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

	/** What the listener was told: [onSuccess, onError, onFail]. */
	private final Object[] answer = new Object[3];

	private final Callable<Boolean> answered = new Callable<Boolean>() {
		@Override
		public Boolean call() {
			// The wait ends on the first callback of any kind; a callback that passes null leaves
			// its slot null and does not end the wait.
			return answer[0] != null || answer[1] != null || answer[2] != null;
		}
	};

	private final ResponseXListener listener = new ResponseXListener() {
		@Override
		public void onSuccess(com.jallenor.app.bean.BaseObject o) {
			answer[0] = o;
		}

		@Override
		public void onError(com.jallenor.app.bean.BaseObject o) {
			answer[1] = o;
		}

		@Override
		public void onFail(com.jallenor.app.bean.BaseObject o) {
			answer[2] = o;
		}
	};

	@Before
	public void setUp() {
		TestBackend.get();
	}

	@Test
	public void eventCatListParsesTheServersCategories() throws Exception {
		HttpRequest.eventCatList(listener);
		TestBackend.waitFor(answered);

		// If onError or onFail was called instead, answer[0] stays null and the getDoings() call
		// below throws, failing the test.
		EventCatStatus status = (EventCatStatus) answer[0];
		List<Map<String, Object>> seeded = TestBackend.get().table("eventcat");
		assertEquals(seeded.size(), status.getDoings().size());
		EventCat first = status.getDoings().getFirst();
		// Row 0 of the seeded table has to match the first parsed category, so the parse must keep
		// the server's order.
		assertEquals(seeded.get(0).get("classname"), first.getcName());
	}

	@Test
	public void refusedLoginReachesOnErrorWithTheServersMessage() throws Exception {
		HttpRequest.login("xiaoxue", "wrong-password", listener);
		TestBackend.waitFor(answered);

		assertNull(answer[0]);
		// This holds only if onError fired: after onFail this slot is null and the next line
		// throws.
		RegisterStatus status = (RegisterStatus) answer[1];
		assertEquals(1002, status.getErrorCode());
		assertEquals("密码错误", status.getErrorMsg());
	}
}
