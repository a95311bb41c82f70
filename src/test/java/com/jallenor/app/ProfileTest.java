/*
 * Tests the profile screens and holds static helpers that FriendsTest imports. Setup goes through
 * the app's own HttpRequest calls wrapped by call, which waits until any listener callback fires.
 * newUser registers a unique user and signs in as them, so the signed-in user is the latest one
 * made until signInAs switches. Screens are built with start or follow; follow also sets the
 * caller, so results can be handed back with receiveResult. Assertions read the backend through
 * user and rows, and the app's own state through Preferences.
 */
package com.jallenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jallenor.app.bean.BaseObject;
import com.jallenor.app.net.HttpRequest;
import com.jallenor.app.net.ResponseXListener;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile, its edits, the avatar and its album, RP, blocking and reporting. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	/** Runs one of the app's requests as test setup and waits for its answer. */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	static void call(Consumer<ResponseXListener> request) throws Exception {
		// A one-element array lets the anonymous listener set the flag the wait reads.
		final boolean[] done = { false };
		request.accept(new ResponseXListener<BaseObject>() {
			// All three callbacks set done, so call returns on success, error or failure alike and
			// does not report which; a failed request shows up only in later assertions.
			public void onSuccess(BaseObject s) {
				done[0] = true;
			}

			public void onError(BaseObject s) {
				done[0] = true;
			}

			public void onFail(BaseObject s) {
				done[0] = true;
			}
		});
		TestBackend.waitFor(() -> done[0]);
	}

	/** Registers a fresh user through the app's register call and signs in as them; returns the uid. */
	static int newUser() throws Exception {
		TestBackend.get();
		// nanoTime gives each user a unique name.
		String name = "u" + System.nanoTime();
		// The same password goes in both password arguments.
		call(l -> HttpRequest.register(name, "123456", "123456", l));
		return uid(TestBackend.signIn(name));
	}

	static int uid(Map<String, Object> user) {
		return ((Number) user.get("uid")).intValue();
	}

	/**
	 * Returns null for an unknown uid, which signInAs does not check.
	 */
	static Map<String, Object> user(int uid) {
		for (Map<String, Object> u : TestBackend.get().users())
			if (uid(u) == uid)
				return u;
		return null;
	}

	/** Signs in again as the user with this uid. */
	static void signInAs(int uid) {
		TestBackend.signIn((String) user(uid).get("username"));
	}

	static List<Map<String, Object>> rows(String table, String key, int value) {
		List<Map<String, Object>> out = new java.util.ArrayList<Map<String, Object>>();
		// Only rows whose value under key is a Number equal to value count; e.g. uid 7 matches 7
		// or 7L but not "7".
		for (Map<String, Object> r : TestBackend.get().table(table))
			if (r.get(key) instanceof Number && ((Number) r.get(key)).intValue() == value)
				out.add(r);
		return out;
	}

	/**
	 * setup runs create, start and resume.
	 */
	static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent uidIntent(int uid) {
		return new Intent().putExtra("uid", uid);
	}

	/** Starts the activity the given one asked for, as Android would (it knows its caller). */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		// Consumes the next started intent, so a test that must hand a result back peeks at it
		// first.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(cls, next);
		// The caller is set before setup, so the new screen sees it from creation on.
		shadowOf(c.get()).setCallingActivity(from.getComponentName());
		return c.setup().get();
	}

	static String started(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// Consumes the next started intent and gives its class name, or null if nothing was
		// started.
		return next == null ? null : next.getComponent().getClassName();
	}

	static String toast() {
		Toast t = ShadowToast.getLatestToast();
		// Toasts with a custom view carry their text in txtViewContent; others are read as plain
		// toast text.
		if (t != null && t.getView() != null) {
			return ((TextView) t.getView().findViewById(R.id.txtViewContent)).getText().toString();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(Activity a, int id) {
		// Trimmed, so padding in a label does not break equality checks.
		return ((TextView) a.findViewById(id)).getText().toString().trim();
	}

	static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	static boolean shown(Activity a, int id) {
		// Only VISIBLE counts; unlike isShown, parent visibility is not checked.
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Uploads a picture to the signed-in user's avatar album the way the picker does. */
	static void addAlbumPicture() throws Exception {
		File f = File.createTempFile("pic", ".png");
		FileOutputStream out = new FileOutputStream(f);
		// Writes an 8x8 PNG to a temp file for the upload.
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		call(l -> {
			try {
				// The lambda cannot throw checked exceptions, so any exception is rethrown
				// unchecked.
				HttpRequest.uploadTouXiangTuce("", f, l);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
	}

	@Test
	public void myTabShowsProfileAlbumAndLinks() throws Exception {
		int uid = newUser();
		// The nickname is set locally only; the tab must show it.
		Preferences.getInstance().setUserNickName("我自己");
		addAlbumPicture();
		ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		HomeActivity home = controller.get();
		home.findViewById(R.id.tab_rb_c).performClick();
		// Idling the main looper lets the tab switch run before the fragment's view is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Fragment index 3 is the tab opened by tab_rb_c.
		View my = home.fragments.get(3).getView();
		TestBackend.waitFor(() -> my.findViewById(R.id.touxiang_iv3).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, my.findViewById(R.id.touxiang_iv2).getVisibility());
		assertEquals("我自己", ((TextView) my.findViewById(R.id.nick_name)).getText().toString());
		// Clears earlier starts so follow sees only the long click's.
		shadowOf(home).clearNextStartedActivities();

		my.findViewById(R.id.touxiang_iv1).performLongClick();
		TouXiangTuCeDeleteActivity delete = follow(home, TouXiangTuCeDeleteActivity.class);
		delete.findViewById(R.id.tv_delete).performClick();
		TestBackend.waitFor(delete::isFinishing);
		// Deleting leaves the user with no pictures, since only one was added.
		assertTrue(rows("pics", "uid", uid).isEmpty());

		my.findViewById(R.id.rl_login).performClick();
		assertEquals(uid, shadowOf(home).getNextStartedActivity().getIntExtra("uid", 0));
		// Parallel arrays: each link at index i must start the screen at the same index.
		int[] links = { R.id.layout_friends, R.id.layoutShai, R.id.layout_action, R.id.layoutGame, R.id.layoutTag,
				R.id.btn_shezhi };
		Class<?>[] screens = { FriendsListActivity.class, ShaiListActivity.class, MyActionActivity.class,
				GameChooseActivity.class, TagChooseActivity.class, SettingsActivity.class };
		for (int i = 0; i < links.length; i++) {
			my.findViewById(links[i]).performClick();
			assertEquals(screens[i].getName(), started(home));
		}

		Preferences.getInstance().clear();
		// Pausing and resuming after clearing preferences makes the tab show its logged-out panel.
		controller.pause().resume();
		assertEquals(View.VISIBLE, my.findViewById(R.id.ll_unlogin).getVisibility());
		my.findViewById(R.id.ll_unlogin).performClick();
		assertEquals(LoginActivity.class.getName(), started(home));
	}

	@Test
	public void nicknameEditedShowsOnProfile() throws Exception {
		int uid = newUser();
		UserActivity user = start(UserActivity.class, uidIntent(uid));
		TestBackend.waitFor(() -> text(user, R.id.user_id).length() > 0);
		user.findViewById(R.id.nickname_content).performClick();
		ChangeNickNameActivity change = follow(user, ChangeNickNameActivity.class);
		type(change, R.id.et_value, "新昵称");
		change.findViewById(R.id.btn_save).performClick();
		TestBackend.waitFor(change::isFinishing);
		assertEquals("新昵称", user(uid).get("name"));
		assertEquals("新昵称", Preferences.getInstance().getUserNickName());

		PersonInfoActivity info = start(PersonInfoActivity.class, uidIntent(uid));
		TestBackend.waitFor(() -> "新昵称".equals(text(info, R.id.nick_name)));
	}

	@Test
	public void fieldEditsAreCheckedBeforeSending() throws Exception {
		int uid = newUser();
		ChangeNickNameActivity qq = start(ChangeNickNameActivity.class,
				new Intent().putExtra("key", "qq").putExtra("value", "未填写"));
		// The value extra here is shown as an empty field.
		assertEquals("", text(qq, R.id.et_value));
		qq.findViewById(R.id.btn_save).performClick();
		assertEquals(qq.getString(R.string.screens_b_change_empty), toast());
		// "12a45" has a letter, so it fails the QQ number check.
		type(qq, R.id.et_value, "12a45");
		qq.findViewById(R.id.btn_save).performClick();
		assertEquals(qq.getString(R.string.screens_b_change_qq_bad), toast());
		ChangeNickNameActivity mail = start(ChangeNickNameActivity.class, new Intent().putExtra("key", "email"));
		type(mail, R.id.et_value, "not-a-mail");
		mail.findViewById(R.id.btn_save).performClick();
		assertEquals(mail.getString(R.string.screens_b_change_email_bad), toast());
		assertFalse(qq.isFinishing() || mail.isFinishing());
		// Neither bad edit reached the backend; both fields stay empty strings.
		assertEquals("", user(uid).get("qq"));
		assertEquals("", user(uid).get("email"));
	}

	@Test
	public void sexAndLocationAreSaved() throws Exception {
		int uid = newUser();
		UserActivity user = start(UserActivity.class, uidIntent(uid));
		TestBackend.waitFor(() -> text(user, R.id.user_id).length() > 0);
		user.findViewById(R.id.sex_content).performClick();
		// Item 0 is the choice saved as sex 1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		TestBackend.waitFor(() -> Preferences.getInstance().getUserSex() == 1);
		assertEquals(1, ((Number) user(uid).get("sex")).intValue());
		assertEquals("男", text(user, R.id.tv_sex));

		user.findViewById(R.id.location_content).performClick();
		// Confirms the location dialog without moving its wheels; the expected province and city
		// are what that selection saves.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestBackend.waitFor(() -> "北京".equals(user(uid).get("province")));
		assertEquals("东城", user(uid).get("city"));
		assertEquals("北京 东城", text(user, R.id.tv_location));
	}

	@Test
	public void phoneBindsOnlyWithTheCodeSent() throws Exception {
		int uid = newUser();
		UserActivity user = start(UserActivity.class, uidIntent(uid));
		user.findViewById(R.id.phn_content).performClick();
		// Peeking leaves the intent for follow and keeps it for the later receiveResult.
		Intent asked = shadowOf(user).peekNextStartedActivity();
		BindPhoneActivity bind = follow(user, BindPhoneActivity.class);
		// A four-digit number is refused before any request is sent.
		type(bind, R.id.et_phone, "1234");
		bind.findViewById(R.id.btn_send_code).performClick();
		assertEquals(bind.getString(R.string.screens_b_bind_phone_bad), toast());

		// "13" plus the first nine digits of nanoTime gives 11 digits, e.g. 123456789012345 gives
		// "13123456789".
		String phone = "13" + String.valueOf(System.nanoTime()).substring(0, 9);
		type(bind, R.id.et_phone, phone);
		bind.findViewById(R.id.btn_send_code).performClick();
		TestBackend.waitFor(() -> !rows("sms", "uid", uid).isEmpty());
		String code = (String) rows("sms", "uid", uid).get(0).get("code");
		// A code sure to differ from the one sent.
		type(bind, R.id.et_code, code.equals("1234") ? "4321" : "1234");
		bind.findViewById(R.id.btn_bind).performClick();
		TestBackend.waitFor(() -> "验证码不正确".equals(toast()));
		assertFalse(bind.isFinishing());
		// The wrong code binds nothing; mobile stays empty.
		assertEquals("", user(uid).get("mobile"));

		type(bind, R.id.et_code, code);
		bind.findViewById(R.id.btn_bind).performClick();
		TestBackend.waitFor(bind::isFinishing);
		assertEquals(phone, Preferences.getInstance().getBindPhone());
		assertEquals(phone, user(uid).get("mobile"));
		shadowOf(user).receiveResult(asked, shadowOf(bind).getResultCode(), shadowOf(bind).getResultIntent());
		assertEquals(phone, text(user, R.id.tv_phn));

		// The number is now taken: another user is refused with the server's message.
		newUser();
		BindPhoneActivity other = start(BindPhoneActivity.class, new Intent());
		type(other, R.id.et_phone, phone);
		other.findViewById(R.id.btn_send_code).performClick();
		TestBackend.waitFor(() -> "该手机号已绑定其他账号".equals(toast()));
	}

	@Test
	public void avatarIsCroppedAndUploaded() throws Exception {
		int uid = newUser();
		UserActivity user = start(UserActivity.class, uidIntent(uid));
		user.findViewById(R.id.user_icon).performClick();
		// Item 1 starts a gallery pick rather than the camera.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(user).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked content URI makes the screen start a crop.
		shadowOf(user).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(user).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		shadowOf(user).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)));
		TestBackend.waitFor(() -> Preferences.getInstance().getUserPhoto().length() > 0);
		String avatar = (String) user(uid).get("avatarfile");
		// The saved photo path ends with the backend's avatarfile, and the backend holds that
		// file.
		assertTrue(Preferences.getInstance().getUserPhoto().endsWith(avatar));
		assertNotNull(TestBackend.get().file(Preferences.getInstance().getUserPhoto()));
	}

	@Test
	public void profileOfAFriendCopiesQqAndChangesRp() throws Exception {
		int friend = newUser();
		// The friend's QQ and name are set while the friend is still signed in.
		call(l -> HttpRequest.updateInfo(friend, "qq", "778899", l));
		call(l -> HttpRequest.updateInfo(friend, "name", "阿友", l));
		// me is created last, so me views the friend's profile.
		int me = newUser();
		call(l -> HttpRequest.addFriend(me, friend, 0, l));
		call(l -> HttpRequest.addFriend(friend, me, 0, l));

		PersonInfoActivity info = start(PersonInfoActivity.class, uidIntent(friend));
		TestBackend.waitFor(() -> "阿友".equals(text(info, R.id.nick_name)));
		assertTrue(shown(info, R.id.ll_chat));
		assertEquals("778899", text(info, R.id.tv_qq));
		info.findViewById(R.id.tv_qq).performClick();
		ClipboardManager clip = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
		// Tapping the QQ number copies it and starts the QQ app's package.
		assertEquals("778899", clip.getText().toString());
		assertEquals("com.tencent.mobileqq", shadowOf(info).getNextStartedActivity().getComponent().getPackageName());

		info.findViewById(R.id.btn_chat).performClick();
		assertEquals(String.valueOf(friend), shadowOf(info).getNextStartedActivity().getStringExtra("userId"));
		info.findViewById(R.id.layout_my_shai).performClick();
		assertEquals(ShaiListActivity.class.getName(), started(info));
		info.findViewById(R.id.layout_rank_god).performClick();
		assertEquals(IdentifyOfGodPersonActivity.class.getName(), started(info));

		info.findViewById(R.id.layout_rp_level).performClick();
		Intent asked = shadowOf(info).peekNextStartedActivity();
		RPOperateActivity rp = follow(info, RPOperateActivity.class);
		rp.findViewById(R.id.btn_rp_add).performClick();
		// The RP screen sets RESULT_OK once the backend answers, and the friend's rp becomes 1.
		TestBackend.waitFor(() -> shadowOf(rp).getResultCode() == Activity.RESULT_OK);
		assertEquals(1, ((Number) user(friend).get("rp")).intValue());
		// Handing the result back makes the profile show the new value.
		shadowOf(info).receiveResult(asked, shadowOf(rp).getResultCode(), shadowOf(rp).getResultIntent());
		assertEquals("1", text(info, R.id.txt_rp_value));

		// The friend sees who changed their RP.
		signInAs(friend);
		RPOperateActivity mine = start(RPOperateActivity.class, uidIntent(friend));
		ListView records = (ListView) mine.findViewById(R.id.lv_rp_record);
		TestBackend.waitFor(() -> records.getAdapter() != null && records.getAdapter().getCount() == 1);
		// On the friend's own page there is one record and no operate panel.
		assertFalse(shown(mine, R.id.layout_rp_operate));
	}

	@Test
	public void avatarOpensLarge() throws Exception {
		TestBackend.signIn("afei");
		// afei views uid 1's profile; tapping the avatar opens it large.
		PersonInfoActivity info = start(PersonInfoActivity.class, uidIntent(1));
		info.findViewById(R.id.iv_avatar).performClick();
		DisPlayHeadActivity head = follow(info, DisPlayHeadActivity.class);
		ViewGroup pics = (ViewGroup) head.findViewById(R.id.pic_container);
		TestBackend.waitFor(() -> pics.getChildCount() > 0);
	}

	@Test
	public void avatarAlbumDeletesAPicture() throws Exception {
		int uid = newUser();
		addAlbumPicture();
		// Two pictures, so the second and third slots are shown and the fourth is hidden.
		addAlbumPicture();
		TouXiangAlblumActivity album = start(TouXiangAlblumActivity.class, new Intent());
		TestBackend.waitFor(() -> !shown(album, R.id.touxiang_iv4));
		assertTrue(shown(album, R.id.touxiang_iv3));

		album.findViewById(R.id.touxiang_iv2).performClick();
		ShowBigTouXiangTuCeActivity big = follow(album, ShowBigTouXiangTuCeActivity.class);
		// The second thumbnail opens the large view at index 2 of 2.
		assertEquals("2/2", text(big, R.id.tv_index));

		album.findViewById(R.id.touxiang_iv1).performLongClick();
		// Peeked so the delete result can be handed back to the album.
		Intent asked = shadowOf(album).peekNextStartedActivity();
		TouXiangTuCeDeleteActivity delete = follow(album, TouXiangTuCeDeleteActivity.class);
		delete.findViewById(R.id.tv_delete).performClick();
		TestBackend.waitFor(delete::isFinishing);
		assertEquals(1, rows("pics", "uid", uid).size());
		shadowOf(album).receiveResult(asked, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
		// After the result, the album reloads with one picture, hiding the third slot.
		TestBackend.waitFor(() -> !shown(album, R.id.touxiang_iv3));
	}

	@Test
	public void blockingIsKeptOnTheBackend() throws Exception {
		int other = newUser();
		int me = newUser();
		PersonInfoActivity info = start(PersonInfoActivity.class, uidIntent(other));
		TestBackend.waitFor(() -> text(info, R.id.nick_name).length() > 0);
		assertTrue(shown(info, R.id.btn_message));
		info.findViewById(R.id.btn_more).performClick();
		MoreChoice_Activity more = follow(info, MoreChoice_Activity.class);
		more.findViewById(R.id.iv_pingbi).performClick();
		// Blocking adds a blacklist row from me to other, and the message button is hidden.
		TestBackend.waitFor(() -> rows("blacklist", "uid", me).size() == 1);
		assertEquals(other, ((Number) rows("blacklist", "uid", me).get(0).get("tid")).intValue());
		assertFalse(shown(info, R.id.btn_message));

		// A second click removes the row and shows the message button again.
		more.findViewById(R.id.iv_pingbi).performClick();
		TestBackend.waitFor(() -> rows("blacklist", "uid", me).isEmpty());
		assertTrue(shown(info, R.id.btn_message));
	}

	@Test
	public void reportReachesTheBackendWithItsReason() throws Exception {
		int other = newUser();
		int me = newUser();
		// The flag extra is set to true for this screen.
		MoreChoice_Activity more = start(MoreChoice_Activity.class, uidIntent(other).putExtra("flag", true));
		more.findViewById(R.id.rl_jubao).performClick();
		InformAgainstActivity report = follow(more, InformAgainstActivity.class);
		ListView reasons = (ListView) report.findViewById(R.id.lv_container);
		// The report screen lists six reasons; row 3 is clicked and stored as the reason, along
		// with the reported uid.
		assertEquals(6, reasons.getAdapter().getCount());
		reasons.getAdapter().getView(3, null, reasons).performClick();
		TestBackend.waitFor(report::isFinishing);
		Map<String, Object> row = rows("reports", "uid", me).get(0);
		assertEquals("盗图", row.get("reason"));
		assertEquals(other, ((Number) row.get("reportuid")).intValue());
	}
}
