/*
 * Drives the account screens under Robolectric against the shared TestBackend. Each test checks
 * what the screens show (toasts, dialogs, started activities) and also what lands in the backend's
 * user rows and in Preferences. The tests click through a screen and follow each started activity
 * with StartTest.next, waiting with TestBackend.waitFor wherever a request answers later. New user
 * names end in System.nanoTime, so every run signs up a fresh account instead of meeting the seed
 * users xiaoxue, afei and the rest.
 */
package com.jallenor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up, log in, QQ sign-in, the profile and the first-run setup steps. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	@Test
	public void signUpAndCompleteProfile() throws Exception {
		// A fresh name keeps register away from the "already registered" refusal that
		// formsRefuseEmptyFieldsAndTakenNames expects.
		String name = "new" + System.nanoTime();
		Activity detail = register(name);
		Map<String, Object> user = TestBackend.get().user(name);
		// Registering also signs the user in, so the stored id must equal the new backend row's
		// uid.
		assertEquals(Preferences.getInstance().getUserId(), num(user, "uid"));

		// OK is tapped before each field is filled, which checks the order of the checks: avatar,
		// nickname, sex, then location. Each tap toasts only the first field still missing.
		detail.findViewById(R.id.okinfm_btn).performClick();
		assertEquals("头像不能为空", toast());
		detail.findViewById(R.id.change_image_iv).performClick();
		// Item 1 of the avatar dialog starts a screen for a result. The test answers it with a
		// content URI, then answers the crop screen that follows with a 50×50 bitmap in the "data"
		// extra.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		IntentForResult pick = shadowOf(detail).getNextStartedActivityForResult();
		shadowOf(detail).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		IntentForResult crop = shadowOf(detail).getNextStartedActivityForResult();
		shadowOf(detail).receiveResult(crop.intent, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888)));
		// Drops the two result intents so that StartTest.next below finds the GameChooseActivity
		// start, not them.
		shadowOf(detail).clearNextStartedActivities();
		// The avatar upload finishes later, so the test waits until a photo path is saved and then
		// checks it ends with the file name the backend stored.
		TestBackend.waitFor(() -> !Preferences.getInstance().getUserPhoto().isEmpty());
		assertTrue(Preferences.getInstance().getUserPhoto().endsWith(TestBackend.get().user(name).get("avatarfile").toString()));
		detail.findViewById(R.id.okinfm_btn).performClick();
		assertEquals("昵称不能为空", toast());
		((EditText) detail.findViewById(R.id.getnick_et)).setText("小新");
		detail.findViewById(R.id.okinfm_btn).performClick();
		assertEquals("性别不能为空", toast());
		// Choosing girl is saved as sex 2, as asserted below; the QQ test, which picks no sex,
		// gets 1.
		detail.findViewById(R.id.girl).performClick();
		detail.findViewById(R.id.okinfm_btn).performClick();
		assertEquals("所在地不能为空", toast());
		detail.findViewById(R.id.location_name_tv).performClick();
		// The positive button accepts the location dialog's preset choice, 北京 东城, which the server
		// stores split into province and city.
		clickDialog(AlertDialog.BUTTON_POSITIVE);
		assertEquals("北京 东城", ((TextView) detail.findViewById(R.id.location_tv)).getText().toString());
		detail.findViewById(R.id.okinfm_btn).performClick();
		// Only when all four fields pass does OK save the profile and move on to choosing games.
		StartTest.next(detail, GameChooseActivity.class);
		user = TestBackend.get().user(name);
		assertEquals("小新", user.get("name"));
		assertEquals(2, num(user, "sex"));
		assertEquals("北京", user.get("province"));
		assertEquals("东城", user.get("city"));
		assertEquals("小新", Preferences.getInstance().getUserNickName());
	}

	@Test
	public void setupStepsLeadHomeAndLogInFindsThemAgain() throws Exception {
		String name = "set" + System.nanoTime();
		register(name);
		Activity games = Robolectric.buildActivity(GameChooseActivity.class).setup().get();
		ListView list = (ListView) games.findViewById(R.id.game_list);
		// The games arrive asynchronously, and the list needs rows before the empty-choice toast
		// and the row click can be tried.
		TestBackend.waitFor(() -> list.getAdapter().getCount() > 0);
		games.findViewById(R.id.game_over).performClick();
		assertEquals("请至少选择一款游戏哟", toast());
		// Robolectric creates no child views until populateItems, so without it getChildAt(0)
		// would return null.
		shadowOf(list).populateItems();
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Tapping a game opens a dialog, and its negative button is pressed before the step is
		// finished.
		clickDialog(AlertDialog.BUTTON_NEGATIVE);
		games.findViewById(R.id.game_over).performClick();
		Activity tags = StartTest.next(games, TagChooseActivity.class);
		// The chosen games are stored as a comma-wrapped id list (cid 1 gives ",1,"), both on the
		// server and in Preferences.
		String cid = "," + ((com.jallenor.app.bean.EventCat) list.getAdapter().getItem(0)).getCid() + ",";
		assertEquals(cid, TestBackend.get().user(name).get("event"));
		assertEquals(cid, Preferences.getInstance().getUserEvent());

		tags.findViewById(R.id.btn_tag_over).performClick();
		assertEquals(tags.getString(R.string.screens_a_tag_empty), toast());
		RadioGroup group = (RadioGroup) tags.findViewById(R.id.rg_tag1);
		// The first radio of the first tag group is 学生党, the tag the server must hold afterwards.
		group.getChildAt(0).performClick();
		tags.findViewById(R.id.btn_tag_over).performClick();
		Activity number = StartTest.next(tags, GameNumberActivity.class);
		assertEquals("学生党", TestBackend.get().user(name).get("tags"));

		number.findViewById(R.id.okinfm_btn).performClick();
		assertEquals("至少填写一个游戏账号。", toast());
		((EditText) number.findViewById(R.id.et_wx_by)).setText("wx_" + name);
		// The invite code is "XJ" followed by the inviter's uid (uid 1 gives "XJ1"). Redeeming it
		// toasts 邀请码兑换成功 and sets invitedby to that uid.
		int inviter = num(TestBackend.get().user("xiaoxue"), "uid");
		((EditText) number.findViewById(R.id.et_yaoq_by)).setText("XJ" + inviter);
		number.findViewById(R.id.okinfm_btn).performClick();
		assertEquals(HomeActivity.class.getName(), StartTest.started(number).getComponent().getClassName());
		assertEquals("邀请码兑换成功", toast());
		assertEquals(inviter, num(TestBackend.get().user(name), "invitedby"));
		assertEquals("wx_" + name, TestBackend.get().user(name).get("weixin"));
		assertEquals("wx_" + name, Preferences.getInstance().getUserWx());

		// Clearing Preferences signs the user out, so the login below must bring everything back
		// from the server.
		Preferences.getInstance().clear();
		Activity hub = Robolectric.buildActivity(ThirdpartyActivity.class).setup().get();
		hub.findViewById(R.id.btn_login).performClick();
		Activity login = StartTest.next(hub, LoginActivity.class);
		((EditText) login.findViewById(R.id.et_username)).setText(name);
		((EditText) login.findViewById(R.id.et_password)).setText("wrong");
		login.findViewById(R.id.btn_login).performClick();
		// The login button is disabled while the request runs and enabled again when the answer
		// arrives, so waiting for it waits for the refusal.
		TestBackend.waitFor(() -> login.findViewById(R.id.btn_login).isEnabled());
		assertEquals("密码错误", toast());
		// A wrong password starts no activity and leaves the user signed out.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(Preferences.getInstance().isLogin());
		((EditText) login.findViewById(R.id.et_password)).setText("secret");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals(HomeActivity.class.getName(), StartTest.started(login).getComponent().getClassName());
		assertEquals(num(TestBackend.get().user(name), "uid"), Preferences.getInstance().getUserId());
		// Logging in restores the games, the tag and the WeChat account that were saved during the
		// setup steps.
		assertEquals(cid, Preferences.getInstance().getUserEvent());
		assertEquals("学生党", Preferences.getInstance().getUserTag());
		assertEquals("wx_" + name, Preferences.getInstance().getUserWx());
	}

	@Test
	public void qqSignInRegistersAndRetriesWhenTheAvatarIsMissing() throws Exception {
		String openid = "OPENID" + System.nanoTime();
		// The QQ sign-in values are set as system properties before the hub is built, and the
		// finally block clears them so later tests see none of them.
		System.setProperty("stub.qq.openid", openid);
		System.setProperty("stub.qq.nickname", "QQ小明");
		System.setProperty("stub.qq.figureurl", "http://img.backend.example/seed/qq.png");
		try {
			Activity hub = Robolectric.buildActivity(ThirdpartyActivity.class).setup().get();
			hub.findViewById(R.id.btn_qq_login).performClick();
			Activity detail = StartTest.next(hub, GetDetailActivity.class);
			assertEquals("QQ小明", ((EditText) detail.findViewById(R.id.getnick_et)).getText().toString());
			// The backend account of a QQ user is "qd+" followed by the openid. Its password is
			// the first six characters of that name, here "qd+OPE".
			String name = "qd+" + openid;
			TestBackend.waitFor(() -> TestBackend.get().user(name) != null
					&& !TestBackend.get().user(name).get("avatarfile").toString().isEmpty());
			assertEquals(name.substring(0, 6), TestBackend.get().user(name).get("password"));

			// The server has lost the avatar: addinfoplus answers 1008, the avatar is sent again.
			TestBackend.get().user(name).put("avatarfile", "");
			// Location is the only field the test fills in. The nickname comes prefilled from QQ,
			// and the avatar was uploaded from the QQ picture.
			detail.findViewById(R.id.location_name_tv).performClick();
			clickDialog(AlertDialog.BUTTON_POSITIVE);
			detail.findViewById(R.id.okinfm_btn).performClick();
			StartTest.next(detail, GameChooseActivity.class);
			Map<String, Object> user = TestBackend.get().user(name);
			assertFalse(user.get("avatarfile").toString().isEmpty());
			assertEquals("QQ小明", user.get("name"));
			// The QQ profile is saved with sex 1 because no sex was picked.
			assertEquals(1, num(user, "sex"));
		} finally {
			System.clearProperty("stub.qq.openid");
			System.clearProperty("stub.qq.nickname");
			System.clearProperty("stub.qq.figureurl");
		}
	}

	@Test
	public void formsRefuseEmptyFieldsAndTakenNames() throws Exception {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入用户名", toast());
		((EditText) login.findViewById(R.id.et_username)).setText("afei");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入密码", toast());

		// The user count is taken before the attempt, so the last assert proves that no user row
		// was added.
		int users = TestBackend.get().users().size();
		Activity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.et_username)).setText("afei");
		((EditText) reg.findViewById(R.id.et_password)).setText("abc");
		((EditText) reg.findViewById(R.id.et_password2)).setText("abd");
		reg.findViewById(R.id.btn_register).performClick();
		assertEquals("两次输入的密码不一致", toast());
		((EditText) reg.findViewById(R.id.et_password2)).setText("abc");
		// Once the passwords match, the request reaches the server, which refuses afei because
		// that seed name already exists.
		reg.findViewById(R.id.btn_register).performClick();
		TestBackend.waitFor(() -> reg.findViewById(R.id.btn_register).isEnabled());
		assertEquals("该账号已注册", toast());
		assertNull(shadowOf(reg).getNextStartedActivity());
		assertEquals(users, TestBackend.get().users().size());
	}

	/** Signs up through the sign-in hub and the register screen; returns the profile screen. */
	private static Activity register(String name) throws Exception {
		TestBackend.get();
		Activity hub = Robolectric.buildActivity(ThirdpartyActivity.class).setup().get();
		hub.findViewById(R.id.btn_register).performClick();
		Activity reg = StartTest.next(hub, RegisterActivity.class);
		((EditText) reg.findViewById(R.id.et_username)).setText(name);
		((EditText) reg.findViewById(R.id.et_password)).setText("secret");
		((EditText) reg.findViewById(R.id.et_password2)).setText("secret");
		// register ends on the profile screen, the point where signUpAndCompleteProfile goes on
		// with the avatar.
		reg.findViewById(R.id.btn_register).performClick();
		return StartTest.next(reg, GetDetailActivity.class);
	}

	/**
	 * Idles the main looper after the click, so that work the button posted has run before the
	 * test reads the screen.
	 */
	private static void clickDialog(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Backend rows hold boxed numbers whose type is not fixed, and reading through Number gives an
	 * int from any of them.
	 */
	private static int num(Map<String, Object> row, String key) {
		return ((Number) row.get(key)).intValue();
	}

	/** The latest toast's text, also for the app's toasts with their own view. */
	private static String toast() {
		String text = ShadowToast.getTextOfLatestToast();
		// For toasts with their own view, getTextOfLatestToast gives null. Their text is read from
		// txtViewContent instead.
		if (text == null && ShadowToast.getLatestToast() != null) {
			text = ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.txtViewContent)).getText().toString();
		}
		return text;
	}
}
