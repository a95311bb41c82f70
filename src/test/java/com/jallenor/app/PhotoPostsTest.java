/*
 * Robolectric tests that drive the app's photo-post screens end to end against the in-memory
 * TestBackend. Each test signs a user in, clicks views to publish, comment, praise, share or
 * delete, then checks both the screens and the backend tables. Publishing goes through publish(),
 * which first lists fake device images through deviceImages(), then selects every grid cell, names
 * the album and presses send. Table checks go through rows() and album(). List checks go through
 * list, count, item and position, which allow for the header and footer rows of a pull-to-refresh
 * list. waitFor is used wherever a result arrives only after a request completes.
 */
package com.jallenor.app;

import static com.jallenor.app.TestBackend.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jallenor.app.bean.AlbumDetail;
import com.jallenor.app.listener.ListenerHub;
import com.jallenor.app.listener.PublishImagesListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric runs the activities, main looper, toasts and dialogs inside the JVM, so started
 * activities are only recorded and must be built by hand from their intents.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoPostsTest {

	@Test
	public void publishToTopicThenBrowseCommentPraiseAndDelete() throws Exception {
		TestBackend.signIn("xiaoxue");
		int me = Preferences.getInstance().getUserId();
		// The nanoTime suffix makes the album name unique, so album(name) finds only this run's
		// post among rows left by other tests.
		String name = "topic-" + System.nanoTime();
		// The static sid is set before the screen is built; the stored album is later expected to
		// carry sid 3.
		ShaiShaiTopicActivity.sid = 3;
		ActivityController<ShaiShaiTopicActivity> screen = Robolectric.buildActivity(ShaiShaiTopicActivity.class,
				new Intent().putExtra("titile", "今日穿搭")).setup();
		ShaiShaiTopicActivity topic = screen.get();
		topic.findViewById(R.id.button_shaishai).performClick();
		// The picker is built from the intent the share button started, so the topic context
		// reaches it; true means a guide dialog is expected and dismissed first.
		SelectMultiPicActivity pick = publish(shadowOf(topic).getNextStartedActivity(), name, true, "A", "B");
		// The picker finishes only after the upload, so waiting on isFinishing waits for the post
		// to exist in the backend.
		waitFor(pick::isFinishing);

		Map<String, Object> album = album(name);
		assertEquals(3, num(album.get("sid")));
		assertEquals(me, num(album.get("uid")));
		List<Map<String, Object>> pics = rows("pics", "albumid", album.get("albumid"));
		assertEquals(2, pics.size());
		// The stored file's bytes equal "A", the content deviceImages wrote for the first picture,
		// which proves the picked file itself was uploaded; filepath is relative to IMG.
		assertEquals("A", new String(TestBackend.get().file(IMG + pics.get(0).get("filepath")), "UTF-8"));

		// ListenerHub reloads the topic's latest list, which now starts with the post.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		ListView before = list(topic.shaishaizuixinFragment.getView());
		waitFor(() -> count(before) > 0 && name.equals(item(before, 0).getAlbumName()));

		// Recreated by the system, the screen lists the post under its topic again, and the closed
		// screen no longer hears new posts.
		ShaiShaiTopicActivity closed = topic;
		screen.recreate();
		topic = screen.get();
		// After recreate() the destroyed instance's listener must be absent from the hub, or new
		// posts would still reach a dead screen.
		assertFalse(listening(closed.publishListener));
		final ListView latest = list(topic.shaishaizuixinFragment.getView());
		waitFor(() -> count(latest) > 0 && name.equals(item(latest, 0).getAlbumName()));
		// Adapter positions include header rows, so the first data row is at
		// getHeaderViewsCount().
		View first = latest.getAdapter().getView(latest.getHeaderViewsCount(), null, latest);
		assertTrue(texts(first.findViewById(R.id.txt_topic)).startsWith("#今日穿搭#"));

		// Open it, comment: empty is refused, Send is off while sending, the comment is shown.
		latest.performItemClick(null, 1, 1);
		// The click only records the detail intent; the activity is built from it here.
		AlBumCommentDetailsActivity detail = Robolectric.buildActivity(AlBumCommentDetailsActivity.class,
				shadowOf(topic).getNextStartedActivity()).setup().get();
		// Sending with the text field still empty must produce the refusal toast and no comment
		// row.
		detail.findViewById(R.id.btn_send).performClick();
		assertEquals("不能发送空消息", ShadowToast.getTextOfLatestToast());
		EditText et = (EditText) detail.findViewById(R.id.et);
		et.setText("好看！");
		View send = detail.findViewById(R.id.btn_send);
		send.performClick();
		// Send stays unclickable until the server answers, so waiting for it to become clickable
		// again marks the end of the round trip.
		assertFalse(send.isClickable());
		waitFor(send::isClickable);
		assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
		// A comment refers to its post through pid, which holds the album's albumid.
		List<Map<String, Object>> comments = rows("comments", "pid", album.get("albumid"));
		assertEquals(1, comments.size());
		assertEquals("好看！", comments.get(0).get("message"));
		assertTrue(texts(detail.findViewById(R.id.layout_comment_content)).contains("好看！"));

		// Praise counts once: a repeat tap is refused on the phone.
		detail.findViewById(R.id.layout_praise).performClick();
		// The praise count changes on the screen at once, before the backend row exists, which is
		// why the row check that follows waits.
		assertEquals("1", ((TextView) detail.findViewById(R.id.txt_praise)).getText().toString());
		waitFor(() -> rows("clicks", "albumid", album.get("albumid")).size() == 1);
		detail.findViewById(R.id.layout_praise).performClick();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_txt_praised_tip),
				ShadowToast.getTextOfLatestToast());
		// The pause and the looper idle give any request from the second tap time to reach the
		// backend, so a count of 1 shows that the tap was refused rather than merely still
		// pending.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, rows("clicks", "albumid", album.get("albumid")).size());

		// The hot tab lists it too.
		final ListView hot = list(topic.shaiShaiRemenFragment.getView());
		topic.shaiShaiRemenFragment.loadData();
		waitFor(() -> position(hot, name) >= 0 && ((AlbumDetail) hot.getAdapter().getItem(position(hot, name))).getHot() == 2);
		// A pull at the top adds only hotter posts: here none, so no row comes twice.
		int rows = count(hot);
		PullToRefreshListView hotPull = (PullToRefreshListView) topic.shaiShaiRemenFragment.getView().findViewById(R.id.pullToRefreshListView);
		FriendsTest.pullDown(hotPull);
		waitFor(() -> !hotPull.isRefreshing());
		assertEquals(rows, count(hot));

		// My list has it; deleting asks first, then it is gone from both lists.
		ShaiListActivity mine = Robolectric.buildActivity(ShaiListActivity.class,
				new Intent().putExtra("albumid", "" + me)).setup().get();
		final ListView shai = (ListView) mine.findViewById(R.id.list_shaitu);
		waitFor(() -> position(shai, name) >= 0);
		View row = shai.getAdapter().getView(position(shai, name), null, shai);
		row.findViewById(R.id.layout_delete).performClick();
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// While the confirmation dialog is open the album must still exist; only the positive
		// button deletes it.
		assertNotNull(album(name));
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// A non-empty adapter is also required, so a list that merely failed to load cannot pass
		// for the deletion.
		waitFor(() -> album(name) == null && position(shai, name) < 0 && shai.getAdapter().getCount() > 0);
		// The latest list does not drop the post by itself; it only does so once loadData reloads
		// it.
		topic.shaishaizuixinFragment.loadData();
		waitFor(() -> position(latest, name) < 0);
	}

	@Test
	public void aPostOpenedByItsIdLoadsFirstThenTakesComments() throws Exception {
		TestBackend.signIn("laoliu");
		// The screen is opened with only a post id, so it must fetch the post and its existing
		// comments before any are added.
		AlBumCommentDetailstwoActivity detail = Robolectric.buildActivity(AlBumCommentDetailstwoActivity.class,
				new Intent().putExtra("albumId", 101)).setup().get();
		View comments = detail.findViewById(R.id.layout_comment_content);
		// Waiting for an existing comment first shows that the post has loaded before the new
		// comment is typed.
		waitFor(() -> texts(comments).contains("厉害了！"));
		assertTrue(((TextView) detail.findViewById(R.id.txt_topic)).getText().toString().contains("今天五连胜！"));
		String text = "来了-" + System.nanoTime();
		((EditText) detail.findViewById(R.id.et)).setText(text);
		detail.findViewById(R.id.btn_send).performClick();
		waitFor(() -> texts(comments).contains(text));
		assertEquals(1, rows("comments", "message", text).size());
		// The new comment is stored against post 101, the id passed in the intent.
		assertEquals(101, num(rows("comments", "message", text).get(0).get("pid")));
	}

	@Test
	public void friendsAndSameGamePostsAndPraiseOnTheBigPicture() throws Exception {
		TestBackend.signIn("afei");
		int afei = Preferences.getInstance().getUserId();
		String name = "friends-" + System.nanoTime();
		PlayFriendsActivity feed = Robolectric.buildActivity(PlayFriendsActivity.class).setup().get();
		feed.findViewById(R.id.button_shaishai).performClick();
		// The feed's share button starts the picker with its own intent, and the post must be
		// stored under the signed-in poster's uid.
		SelectMultiPicActivity pick = publish(shadowOf(feed).getNextStartedActivity(), name, true, "P");
		waitFor(pick::isFinishing);
		assertEquals(afei, num(album(name).get("uid")));

		// xiaoxue is afei's friend and plays one of his games: the post is in both tabs, also on a
		// screen the system recreated, and the closed screen no longer hears new posts.
		TestBackend.signIn("xiaoxue");
		ActivityController<PlayFriendsActivity> screen = Robolectric.buildActivity(PlayFriendsActivity.class).setup();
		PlayFriendsActivity closed = screen.get();
		screen.recreate();
		// The first instance, destroyed by recreate(), must have left the hub.
		assertFalse(listening(closed.publishListener));
		PlayFriendsActivity friends = screen.get();
		final ListView fl = list(friends.friendsTrendsFragment.getView());
		final ListView sl = list(friends.sameGameTrendsFragment.getView());
		waitFor(() -> position(fl, name) >= 0 && position(sl, name) >= 0);

		// On afei's list, the big picture praises once, lists who praised, and tells the row.
		ShaiListActivity his = Robolectric.buildActivity(ShaiListActivity.class,
				new Intent().putExtra("albumid", "" + afei)).setup().get();
		final ListView shai = (ListView) his.findViewById(R.id.list_shaitu);
		waitFor(() -> position(shai, name) >= 0);
		View row = shai.getAdapter().getView(position(shai, name), null, shai);
		// On another user's list the delete control is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.layout_delete).getVisibility());
		((android.view.ViewGroup) row.findViewById(R.id.custom_layout_view)).getChildAt(0).performClick();
		ShowBigPicActivity big = Robolectric.buildActivity(ShowBigPicActivity.class,
				shadowOf(his).getNextStartedActivity()).setup().get();
		TextView num = (TextView) big.findViewById(R.id.txt_num);
		TextView people = (TextView) big.findViewById(R.id.txt_praise_people);
		assertEquals("0", num.getText().toString());
		// One tap raises the shown count from 0 to 1, a second tap leaves it at 1, and only one
		// clicks row results.
		num.performClick();
		assertEquals("1", num.getText().toString());
		waitFor(() -> people.getVisibility() == View.VISIBLE && people.getText().toString().contains("小雪"));
		num.performClick();
		assertEquals("1", num.getText().toString());
		assertEquals(1, rows("clicks", "albumid", album(name).get("albumid")).size());
		// Going back must carry the praise into the row that was already built, whose praise text
		// then reads 1.
		big.findViewById(R.id.iv_back).performClick();
		assertEquals("1", ((TextView) row.findViewById(R.id.txt_praise)).getText().toString());
	}

	@Test
	public void identifyPostSharesAndInvitesAllFriends() throws Exception {
		TestBackend.signIn("xiaoxue");
		int me = Preferences.getInstance().getUserId();
		String name = "identify-" + System.nanoTime();
		// The static classid is reset so that the 1 stored on the album can only come from the
		// picker opened with this flag.
		Constant.classid = 0;
		SelectMultiPicActivity pick = publish(new Intent().putExtra("SHISHIPAIMINGACTIVITY_FLAG", true), name, true, "I");
		waitFor(pick::isFinishing);
		assertEquals(1, num(album(name).get("classid")));
		// After publishing, this picker starts the success screen rather than only finishing.
		Intent next = shadowOf(pick).getNextStartedActivity();
		assertEquals(FaBuSuceessActivity.class.getName(), next.getComponent().getClassName());
		FaBuSuceessActivity done = Robolectric.buildActivity(FaBuSuceessActivity.class, next).setup().get();
		done.findViewById(R.id.iv_qqfriend).performClick();
		List<Map<String, Object>> shared = cn.sharesdk.framework.ShareSDK.getShared();
		// The last recorded share must be for the QQ platform clicked on the success screen.
		assertEquals(cn.sharesdk.tencent.qq.QQ.NAME, shared.get(shared.size() - 1).get("platform"));

		List<String> friends = new java.util.ArrayList<String>();
		// Friendships are stored one row per pair, so the other side is fuid when the user is uid
		// and uid otherwise.
		for (Map<String, Object> f : TestBackend.get().table("friends")) {
			if (num(f.get("uid")) == me || num(f.get("fuid")) == me) {
				friends.add("" + (num(f.get("uid")) == me ? f.get("fuid") : f.get("uid")));
			}
		}
		assertFalse(friends.isEmpty());
		assertEquals(View.GONE, done.findViewById(R.id.btn_invitealready).getVisibility());
		// Inviting hides the invite button and shows the already-invited one; afterwards each
		// friend's conversation must end with the invitation text.
		done.findViewById(R.id.btn_invite).performClick();
		waitFor(() -> done.findViewById(R.id.btn_invite).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, done.findViewById(R.id.btn_invitealready).getVisibility());
		for (String uid : friends) {
			List<com.easemob.chat.EMMessage> sent = com.easemob.chat.EMChatManager.getInstance().getConversation(uid).getAllMessages();
			assertTrue(((com.easemob.chat.TextMessageBody) sent.get(sent.size() - 1).getBody()).getMessage().contains("大神鉴定"));
		}
	}

	@Test
	public void pickerHonoursItsStartersAndShowsRefusals() throws Exception {
		TestBackend.signIn("tangtang");
		int me = Preferences.getInstance().getUserId();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// The avatar album holds 4: full means a tip and no picker.
		deviceImages("X", "Y");
		// With 4 avatar-album pictures already taken, the picker finishes at once and shows the
		// album-full tip.
		SelectMultiPicActivity full = Robolectric.buildActivity(SelectMultiPicActivity.class,
				new Intent().putExtra("MYFRAGMENT_FLAG", true).putExtra("TUCE_PIC_NUM", 4)).setup().get();
		assertTrue(full.isFinishing());
		assertEquals(app.getString(R.string.screens_a_pic_tuce_full), toast());

		// 3 taken: one more may be picked, no guide; nothing picked is refused.
		SelectMultiPicActivity tuce = Robolectric.buildActivity(SelectMultiPicActivity.class,
				new Intent().putExtra("TOUXIANGALBLUMACTIVITY_FLAG", true).putExtra("touxiangAlblum_Tuce_Num", 3)).setup().get();
		assertNull(ShadowAlertDialog.getLatestDialog());
		tuce.findViewById(R.id.btn_more).performClick();
		assertEquals(app.getString(R.string.screens_a_pic_none), toast());
		GridView grid = (GridView) tuce.findViewById(R.id.gv_pics);
		grid.performItemClick(null, 0, 0);
		grid.performItemClick(null, 1, 1);
		assertEquals(app.getString(R.string.screens_a_pic_max, 1), toast());
		int before = rows("pics", "uid", me).size();
		tuce.findViewById(R.id.btn_more).performClick();
		waitFor(tuce::isFinishing);
		// Result code 1 and one new pics row with albumid 0 mark an avatar-album upload.
		assertEquals(1, shadowOf(tuce).getResultCode());
		List<Map<String, Object>> pics = rows("pics", "uid", me);
		assertEquals(before + 1, pics.size());
		assertEquals(0, num(pics.get(pics.size() - 1).get("albumid")));

		// An event's photos go to the event; Home has shown the guide already.
		SelectMultiPicActivity event = publish(new Intent().putExtra("eventid", 77), "e", false, "E");
		waitFor(event::isFinishing);
		assertEquals(android.app.Activity.RESULT_OK, shadowOf(event).getResultCode());
		assertEquals(1, rows("pics", "eventid", 77).size());
		SelectMultiPicActivity home = Robolectric.buildActivity(SelectMultiPicActivity.class,
				new Intent().putExtra("isFromHomeActivity", true).putExtra("isPlayFriendsActivity", true)).setup().get();
		// A dialog may exist from earlier, but none may be showing for a picker started from Home.
		assertFalse(ShadowAlertDialog.getLatestDialog().isShowing());

		// The server's refusal is shown and Send comes back.
		Preferences.getInstance().setUserId(0);
		((GridView) home.findViewById(R.id.gv_pics)).performItemClick(null, 0, 0);
		home.findViewById(R.id.btn_more).performClick();
		waitFor(() -> home.findViewById(R.id.btn_more).isEnabled());
		assertEquals("上传失败", toast());
		assertFalse(home.isFinishing());
	}

	// ---------------------------------------------------------------- helpers

	private static final String IMG = "http://img.backend.example/";

	/** Puts pictures on the device, opens the picker, picks them all and publishes. */
	static SelectMultiPicActivity publish(Intent intent, String name, boolean guide, String... pictures)
			throws Exception {
		// Device images must be registered before the picker is set up, since its grid is filled
		// from the MediaStore query.
		deviceImages(pictures);
		SelectMultiPicActivity pick = Robolectric.buildActivity(SelectMultiPicActivity.class, intent).setup().get();
		// The guide dialog is dismissed through its positive button before any picture is
		// selected.
		if (guide) {
			AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
			dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		GridView grid = (GridView) pick.findViewById(R.id.gv_pics);
		// Grid position i is the i-th file deviceImages wrote, so every picture is selected in
		// order; the method returns without waiting, and callers wait for the result.
		for (int i = 0; i < pictures.length; i++) {
			grid.performItemClick(null, i, i);
		}
		((EditText) pick.findViewById(R.id.et_album_name)).setText(name);
		pick.findViewById(R.id.btn_more).performClick();
		return pick;
	}

	/** The device's images: one real file per content, listed by a MediaStore provider. */
	static void deviceImages(String... contents) throws Exception {
		// Each content becomes its own cache file, and nanoTime keeps names from clashing with
		// files from earlier calls.
		final File[] files = new File[contents.length];
		for (int i = 0; i < contents.length; i++) {
			files[i] = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img" + i + "_" + System.nanoTime() + ".jpg");
			FileOutputStream out = new FileOutputStream(files[i]);
			out.write(contents[i].getBytes("UTF-8"));
			out.close();
		}
		// Registering under the MediaStore authority replaces any earlier fake provider, so only
		// these files are listed.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
				// The query ignores projection, selection and order: deviceImages("X", "Y") yields
				// the rows (1, path of X) and (2, path of Y), with ids starting at 1.
				MatrixCursor c = new MatrixCursor(new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA });
				for (int i = 0; i < files.length; i++) {
					c.addRow(new Object[] { i + 1, files[i].getPath() });
				}
				return c;
			}

			@Override
			public String getType(Uri uri) {
				return "image/jpeg";
			}

			// The write methods do nothing; the picker only reads.
			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
	}

	/** The latest toast's text, also when it is XinPlusToastHelper's own view. */
	static String toast() {
		// A toast with a custom view has no plain text, so its view's texts are joined and trimmed
		// of the trailing newline; with no toast the result is null.
		android.widget.Toast t = ShadowToast.getLatestToast();
		return t == null ? null : t.getView() == null ? ShadowToast.getTextOfLatestToast()
				: texts(t.getView()).trim();
	}

	static Map<String, Object> album(String name) {
		// Returns null when no album has the name, which the deletion checks rely on.
		List<Map<String, Object>> l = rows("albums", "albumname", name);
		return l.isEmpty() ? null : l.get(0);
	}

	static List<Map<String, Object>> rows(String table, String key, Object value) {
		List<Map<String, Object>> out = new java.util.ArrayList<Map<String, Object>>();
		for (Map<String, Object> r : TestBackend.get().table(table)) {
			// Both sides are compared as strings, so an int 77 matches a stored 77 of any number
			// type or the string "77"; a null value matches a missing key.
			if (String.valueOf(r.get(key)).equals(String.valueOf(value))) {
				out.add(r);
			}
		}
		return out;
	}

	static int num(Object o) {
		// Throws on a null or non-number value.
		return ((Number) o).intValue();
	}

	static boolean listening(PublishImagesListener listener) throws Exception {
		// The hub's map is private and static, so it is read by reflection, passing null as the
		// instance.
		java.lang.reflect.Field hub = ListenerHub.class.getDeclaredField("listeners");
		hub.setAccessible(true);
		return ((Map<?, ?>) hub.get(null)).containsValue(listener);
	}

	static ListView list(View root) {
		return ((PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** Rows of a pull-to-refresh list, without its header and footer. */
	static int count(ListView l) {
		ListAdapter a = l.getAdapter();
		// For example, an adapter count of 5 with one header and one footer gives 3 rows; with no
		// adapter yet the count is 0.
		return a == null ? 0 : a.getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	static AlbumDetail item(ListView l, int i) {
		// i counts data rows only, so it is shifted past the headers.
		return (AlbumDetail) l.getAdapter().getItem(i + l.getHeaderViewsCount());
	}

	static int position(ListView l, String name) {
		// Returns the full adapter position, headers included, or -1 when the name is absent or no
		// adapter is set.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) {
			Object o = l.getAdapter().getItem(i);
			// Null items, such as those at header positions, are skipped; any other item must be
			// an AlbumDetail.
			if (o != null && name.equals(((AlbumDetail) o).getAlbumName())) {
				return i;
			}
		}
		return -1;
	}

	static String texts(View v) {
		// A TextView gives its own text without a newline; any other view that is not a group
		// gives an empty string.
		if (v instanceof TextView) {
			return ((TextView) v).getText().toString();
		}
		StringBuilder sb = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				// Children are visited depth first and each is followed by a newline, so a group
				// of "a" and "b" yields "a\nb\n".
				sb.append(texts(g.getChildAt(i))).append('\n');
			}
		}
		return sb.toString();
	}
}
