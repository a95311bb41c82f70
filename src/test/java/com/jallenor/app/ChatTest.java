/*
 * Drives the chat screens with Robolectric against the test backend. Each test signs in and starts
 * Home, opens profile, chat and greeting screens from the intents they start, and checks both what
 * the screens show and what the IM chat manager holds. TestBackend.waitFor waits for work that
 * finishes asynchronously; ShadowLooper.idleMainLooper runs posted main-thread work.
 */
package com.jallenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.chatuidemo.activity.ChatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Chat through the IM stand-in: login from Home, sending, greetings, the history tab, the badge. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	@Test
	public void sentTextShowsInConversationAndHistoryTab() throws Exception {
		HomeActivity home = startHome().get();
		PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class,
				new Intent().putExtra("uid", 2)).setup().get();
		profile.findViewById(R.id.btn_chat).performClick();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(profile).getNextStartedActivity()).setup();
		String text = "今晚八点开黑 " + System.nanoTime();
		find(chat.get().getWindow().getDecorView(), EditText.class, null).setText(text);
		find(chat.get().getWindow().getDecorView(), Button.class, "发送").performClick();
		EMConversation c = EMChatManager.getInstance().getConversation("2");
		// Waits for both the stored message and the list row, whose "我：" prefix marks the user's
		// own messages.
		TestBackend.waitFor(() -> c.getLastMessage() != null && rows(chat.get()).contains("我：" + text));
		assertEquals(text, ((TextMessageBody) c.getLastMessage().getBody()).getMessage());
		// "1" is the user that startHome waits to see logged in.
		assertEquals("1", c.getLastMessage().getFrom());
		chat.pause().stop().destroy();

		// This tab shows the fragment at index 2; idling runs its loading.
		home.findViewById(R.id.tab_rb_b).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = find(home.fragments.get(2).getView(), ListView.class, null);
		// A row reads the peer id, a newline and the last text.
		assertEquals("2\n" + text, list.getAdapter().getItem(0));
		shadowOf(list).performItemClick(0);
		// A tap on the row opens the chat with that peer as the userId extra.
		assertEquals("2", shadowOf(home).getNextStartedActivity().getStringExtra("userId"));
	}

	@Test
	public void greetingNeedsNetworkThenLandsInConversation() throws Exception {
		startHome();
		PersonInfoActivity profile = Robolectric.buildActivity(PersonInfoActivity.class,
				new Intent().putExtra("uid", 3)).setup().get();
		TextView name = (TextView) profile.findViewById(R.id.nick_name);
		TestBackend.waitFor(() -> name.getText().toString().contains("老六"));
		profile.findViewById(R.id.btn_sayhello).performClick();
		Intent next = shadowOf(profile).getNextStartedActivity();
		assertEquals(DaZhaoHuWenAnActivity.class.getName(), next.getComponent().getClassName());
		DaZhaoHuWenAnActivity hello = Robolectric.buildActivity(DaZhaoHuWenAnActivity.class, next)
				.setup().get();
		Button second = (Button) hello.findViewById(R.id.btn_two);
		assertEquals("看你也玩这个游戏，带我一个呗", second.getText().toString());
		EMConversation c = EMChatManager.getInstance().getConversation("3");

		ConnectivityManager cm = (ConnectivityManager) hello.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Kept so the connection can be restored after the offline attempt.
		NetworkInfo network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		second.performClick();
		assertEquals("您当前没有网络！", ShadowToast.getTextOfLatestToast());
		// Offline, the greeting only shows a toast: nothing is stored and the screen stays open.
		assertNull(c.getLastMessage());
		assertFalse(hello.isFinishing());

		shadowOf(cm).setActiveNetworkInfo(network);
		second.performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("看你也玩这个游戏，带我一个呗", ((TextMessageBody) c.getLastMessage().getBody()).getMessage());
		// A count of 1 confirms the offline click stored nothing.
		assertEquals(1, c.getAllMessages().size());
		assertTrue(hello.isFinishing());
	}

	@Test
	public void receivedMessageRaisesHomeBadge() throws Exception {
		ActivityController<HomeActivity> homeScreen = startHome();
		HomeActivity home = homeScreen.get();
		TextView badge = (TextView) home.findViewById(R.id.img_request);
		receive("4", "在吗？");
		TestBackend.waitFor(() -> badge.getVisibility() == View.VISIBLE);
		// The badge count is read after the first message rather than assumed, since other unread
		// messages may already exist; the second message must raise it by one.
		int shown = Integer.parseInt(badge.getText().toString());
		receive("4", "一起玩吧");
		TestBackend.waitFor(() -> badge.getText().toString().equals(String.valueOf(shown + 1)));

		home.findViewById(R.id.tab_rb_b).performClick();
		ShadowLooper.idleMainLooper();
		ListView list = find(home.fragments.get(2).getView(), ListView.class, null);
		// The row shows the unread count and the newest text.
		assertEquals("4  (2条未读)\n一起玩吧", list.getAdapter().getItem(0));

		// read there and back on Home, the badge no longer counts them
		shadowOf(list).performItemClick(0);
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		// Home is paused while the chat is open and resumed after it, as Android would do, so
		// resume recounts the badge.
		homeScreen.pause();
		chat.pause().stop().destroy();
		homeScreen.resume();
		// Reading the two messages takes them off: with shown 3 the badge goes 3, 4, then 2; a
		// hidden badge counts as 0.
		assertEquals(shown - 1, badge.getVisibility() == View.VISIBLE ? Integer.parseInt(badge.getText().toString()) : 0);
	}

	/** Home leaves a message to the chat screen showing its conversation, and notifies the others. */
	@Test
	public void messageForOpenChatIsLeftToIt() throws Exception {
		HomeActivity home = startHome().get();
		ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class,
				new Intent().putExtra("userId", "2")).setup();
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		receive("2", "我到了");
		ShadowLooper.idleMainLooper();
		assertTrue(rows(chat.get()).contains("2：我到了"));
		assertEquals(0, EMChatManager.getInstance().getUnreadMsgsCount());
		assertEquals(0, shadowOf(nm).size());

		receive("3", "快上线");
		ShadowLooper.idleMainLooper();
		// Index 0 is the only notification, since the count was 0 before this message.
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("快上线", shadowOf(n).getContentText());
		assertFalse(rows(chat.get()).contains("3：快上线"));
		chat.pause().stop().destroy();
	}

	/** The app started on Home by a signed-in user; Home's imlogin has logged the user into IM. */
	private static ActivityController<HomeActivity> startHome() throws Exception {
		TestBackend.signIn("xiaoxue");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		// Waits for Home's IM login to finish as user "1".
		TestBackend.waitFor(() -> "1".equals(EMChatManager.getInstance().getCurrentUser()));
		return home;
	}

	/** A text from another user arriving in the conversation with them. */
	private static void receive(String from, String text) {
		// The message comes from createSendMessage, but with the peer as sender and the current
		// user as receiver it reads as incoming; it is added to the conversation keyed by the
		// sender.
		EMMessage m = EMMessage.createSendMessage(EMMessage.Type.TXT);
		m.setFrom(from);
		m.setReceipt(EMChatManager.getInstance().getCurrentUser());
		m.addBody(new TextMessageBody(text));
		EMChatManager.getInstance().getConversation(from).addMessage(m);
	}

	private static java.util.List<String> rows(ChatActivity chat) {
		ListView list = find(chat.getWindow().getDecorView(), ListView.class, null);
		java.util.List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are compared by String.valueOf of each adapter item.
			out.add(String.valueOf(list.getAdapter().getItem(i)));
		}
		return out;
	}

	/** The first view of the class under root (with that text, when given). */
	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, Class<T> type, String text) {
		// Depth-first search from root, checking the parent before its children; a text may be
		// given only for TextView types, as the cast requires.
		if (type.isInstance(root)
				&& (text == null || text.equals(((TextView) root).getText().toString()))) {
			return (T) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		// Null when nothing under root matches.
		return null;
	}
}
