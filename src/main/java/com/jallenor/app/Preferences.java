/*
 * Keeps the signed-in user's profile and assorted app flags in a single private SharedPreferences
 * file, reached through the process-wide instance returned by getInstance(). Each getter reads one
 * key with a fixed default (0, 0L, "" or false; only show_me defaults to true), and each setter
 * writes one key in its own editor and commits at once. clear() is the logout path: it wipes the
 * file but writes the device string and location back in the same commit. No value is cached in
 * fields, so every read goes to SharedPreferences and sees the latest commit.
 */
package com.jallenor.app;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user's data and the app's small persisted state, kept in one SharedPreferences
 * file. A fresh install has no user id, so isLogin() is false and every string reads as "".
 */
public class Preferences {

	/**
	 * getSharedPreferences opens the file by this name, so changing it starts from an empty store
	 * and leaves the old data unread.
	 */
	private static final String PREFS_NAME = "xinplus_preferences";

	/**
	 * The string values of these keys are the names stored on disk; changing one makes its getter
	 * return the default for users whose data was saved under the old name.
	 */
	private static final String KEY_USER_ID = "user_id";
	private static final String KEY_USER_NAME = "user_name";
	private static final String KEY_USER_NICK_NAME = "user_nick_name";
	private static final String KEY_USER_PHOTO = "user_photo";
	private static final String KEY_USER_SEX = "user_sex";
	private static final String KEY_USER_QQ = "user_qq";
	private static final String KEY_USER_WX = "user_wx";
	private static final String KEY_USER_EVENT = "user_event";
	private static final String KEY_USER_TAG = "user_tag";
	private static final String KEY_USER_FLUSH = "user_flush";
	private static final String KEY_SHOW_ME = "show_me";
	private static final String KEY_REGISTER = "register";
	private static final String KEY_BIND_PHONE = "bind_phone";
	private static final String KEY_INVITE_CODE = "invite_code";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_CHECK_ITEM = "check_item";
	private static final String KEY_REAL_MONEY = "real_money";
	private static final String KEY_TREASURE_URL = "treasure_url";
	private static final String KEY_DEVICE_STRING = "device_string";
	private static final String KEY_LOCATION = "location";
	private static final String KEY_INTENT_ACTION = "intent_action";
	private static final String KEY_FOUND_RED_POINT = "found_red_point";
	private static final String KEY_LASTEST_POP_TIME = "lastest_pop_time";
	private static final String KEY_ALREADY_SHOW_POP_UP = "already_show_pop_up";
	private static final String KEY_DASHEN_LIST = "dashen_list";
	private static final String KEY_SEND_HEART = "send_heart";
	private static final String KEY_SEND_HEART_TIPS = "send_heart_tips";
	private static final String KEY_POLL_MINUTES = "poll_minutes";
	private static final String KEY_REQUEST_FRIEND = "request_friend";
	private static final String KEY_FRIEND_REQUEST_NOTE = "friend_request_note";
	private static final String KEY_IS_CHECKED = "is_checked";
	private static final String KEY_NOTICE = "notice";
	private static final String KEY_NOTICE_CONTENT = "notice_content";
	private static final String KEY_NOTICE_DATELINE = "notice_dateline";
	private static final String KEY_ALBUMCLICK = "albumclick";
	private static final String KEY_RP_NEW = "rp_new";
	private static final String KEY_RP_NOTE = "rp_note";
	private static final String KEY_RP_DATELINE = "rp_dateline";
	private static final String KEY_ALBUMPASS = "albumpass";
	private static final String KEY_ALBUMPASS_NOTE = "albumpass_note";
	private static final String KEY_ALBUMPASS_DATELINE = "albumpass_dateline";
	private static final String KEY_REPLY = "reply";
	private static final String KEY_REPLY_NOTE = "reply_note";
	private static final String KEY_REPLY_DATELINE = "reply_dateline";
	private static final String KEY_FEED = "feed";
	private static final String KEY_FEED_NOTE = "feed_note";
	private static final String KEY_FEED_DATELINE = "feed_dateline";

	/**
	 * Held across calls and replaced only inside the synchronized getInstance(), so callers share
	 * one object per application context.
	 */
	private static Preferences instance;

	/**
	 * Kept so getInstance() can tell whether the application context it was built with is still
	 * the current one.
	 */
	private Context mContext;
	private SharedPreferences mPrefs;

	private Preferences(Context context) {
		mContext = context;
		// MODE_PRIVATE limits the file to this app.
		mPrefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Bound to the current application context; made again only if the application was created
	 * anew (as happens between Robolectric tests).
	 */
	public static synchronized Preferences getInstance() {
		Context context = BaseApp.getAppContext();
		// The context is compared by identity, so a new application object yields a new instance
		// bound to its own SharedPreferences.
		if (instance == null || instance.mContext != context) {
			instance = new Preferences(context);
		}
		return instance;
	}

	/**
	 * A user is logged in once a positive user id has been stored.
	 */
	public boolean isLogin() {
		// The stored default is 0, so a fresh install or a cleared store reads as logged out; a
		// zero or negative id also counts as not logged in.
		return getUserId() > 0;
	}

	/**
	 * Forgets the user: everything is removed except the device id and the last location, which
	 * belong to the device rather than to the account.
	 */
	public void clear() {
		// Both values are read before the editor clears the file, because after the commit they
		// would read back as "".
		String deviceString = getDeviceString();
		// Read with the same "" default as the other strings, so an unset location is written back
		// as an empty string rather than left absent.
		String location = mPrefs.getString(KEY_LOCATION, "");
		// An Editor always applies clear() before its puts, whatever order they were called in, so
		// the two put values survive this single commit.
		mPrefs.edit().clear().putString(KEY_DEVICE_STRING, deviceString)
				.putString(KEY_LOCATION, location).commit();
	}

	public int getUserId() {
		// 0 when no id has been stored or after clear(), which is what makes isLogin() false.
		return mPrefs.getInt(KEY_USER_ID, 0);
	}

	public void setUserId(int value) {
		// commit() writes synchronously on the calling thread. Because every setter opens its own
		// editor, setting several fields in a row is several separate writes, not one atomic
		// update.
		mPrefs.edit().putInt(KEY_USER_ID, value).commit();
	}

	public String getUserName() {
		return mPrefs.getString(KEY_USER_NAME, "");
	}

	public void setUserName(String value) {
		mPrefs.edit().putString(KEY_USER_NAME, value).commit();
	}

	public String getUserNickName() {
		return mPrefs.getString(KEY_USER_NICK_NAME, "");
	}

	public void setUserNickName(String value) {
		mPrefs.edit().putString(KEY_USER_NICK_NAME, value).commit();
	}

	public String getUserPhoto() {
		return mPrefs.getString(KEY_USER_PHOTO, "");
	}

	public void setUserPhoto(String value) {
		mPrefs.edit().putString(KEY_USER_PHOTO, value).commit();
	}

	public int getUserSex() {
		return mPrefs.getInt(KEY_USER_SEX, 0);
	}

	public void setUserSex(int value) {
		mPrefs.edit().putInt(KEY_USER_SEX, value).commit();
	}

	public String getUserQQ() {
		return mPrefs.getString(KEY_USER_QQ, "");
	}

	public void setUserQQ(String value) {
		mPrefs.edit().putString(KEY_USER_QQ, value).commit();
	}

	public String getUserWx() {
		return mPrefs.getString(KEY_USER_WX, "");
	}

	public void setUserWx(String value) {
		mPrefs.edit().putString(KEY_USER_WX, value).commit();
	}

	public String getUserEvent() {
		return mPrefs.getString(KEY_USER_EVENT, "");
	}

	public void setUserEvent(String value) {
		mPrefs.edit().putString(KEY_USER_EVENT, value).commit();
	}

	public String getUserTag() {
		return mPrefs.getString(KEY_USER_TAG, "");
	}

	public void setUserTag(String value) {
		mPrefs.edit().putString(KEY_USER_TAG, value).commit();
	}

	public boolean getUserFlush() {
		return mPrefs.getBoolean(KEY_USER_FLUSH, false);
	}

	public void setUserFlush(boolean value) {
		mPrefs.edit().putBoolean(KEY_USER_FLUSH, value).commit();
	}

	public boolean getShowMe() {
		// The only boolean here that defaults to true, so both a fresh install and a clear() read
		// as true.
		return mPrefs.getBoolean(KEY_SHOW_ME, true);
	}

	public void setShowMe(boolean value) {
		mPrefs.edit().putBoolean(KEY_SHOW_ME, value).commit();
	}

	public boolean getRegister() {
		return mPrefs.getBoolean(KEY_REGISTER, false);
	}

	public void setRegister(boolean value) {
		mPrefs.edit().putBoolean(KEY_REGISTER, value).commit();
	}

	public String getBindPhone() {
		return mPrefs.getString(KEY_BIND_PHONE, "");
	}

	public void setBindPhone(String value) {
		mPrefs.edit().putString(KEY_BIND_PHONE, value).commit();
	}

	public String getInviteCode() {
		return mPrefs.getString(KEY_INVITE_CODE, "");
	}

	public void setInviteCode(String value) {
		mPrefs.edit().putString(KEY_INVITE_CODE, value).commit();
	}

	public void setToken(String value) {
		mPrefs.edit().putString(KEY_TOKEN, value).commit();
	}

	public int getCheckItem() {
		return mPrefs.getInt(KEY_CHECK_ITEM, 0);
	}

	public void setCheckItem(int value) {
		mPrefs.edit().putInt(KEY_CHECK_ITEM, value).commit();
	}

	public void setRealMoney(float value) {
		// Stored with putFloat, so any later reader must use getFloat on this key; reading it as
		// another type fails.
		mPrefs.edit().putFloat(KEY_REAL_MONEY, value).commit();
	}

	public String getTreasureurl() {
		return mPrefs.getString(KEY_TREASURE_URL, "");
	}

	public void setTreasureurl(String value) {
		mPrefs.edit().putString(KEY_TREASURE_URL, value).commit();
	}

	public String getDeviceString() {
		return mPrefs.getString(KEY_DEVICE_STRING, "");
	}

	public void setDeviceString(String value) {
		mPrefs.edit().putString(KEY_DEVICE_STRING, value).commit();
	}

	public void setLocation(String value) {
		mPrefs.edit().putString(KEY_LOCATION, value).commit();
	}

	public void setIntentAction(String value) {
		mPrefs.edit().putString(KEY_INTENT_ACTION, value).commit();
	}

	public void setFoundRedPoint(boolean value) {
		mPrefs.edit().putBoolean(KEY_FOUND_RED_POINT, value).commit();
	}

	public long getLastestPopTime() {
		// A long, unlike the int datelines below; it reads as 0 until a time has been stored.
		return mPrefs.getLong(KEY_LASTEST_POP_TIME, 0L);
	}

	public void setLastestPopTime(long value) {
		mPrefs.edit().putLong(KEY_LASTEST_POP_TIME, value).commit();
	}

	public boolean getAlreadyshowPopUp() {
		return mPrefs.getBoolean(KEY_ALREADY_SHOW_POP_UP, false);
	}

	public void setAlreadyshowPopUp(boolean value) {
		mPrefs.edit().putBoolean(KEY_ALREADY_SHOW_POP_UP, value).commit();
	}

	public int getDashenList() {
		return mPrefs.getInt(KEY_DASHEN_LIST, 0);
	}

	public void setDashenList(int value) {
		mPrefs.edit().putInt(KEY_DASHEN_LIST, value).commit();
	}

	public int getSendHeart() {
		return mPrefs.getInt(KEY_SEND_HEART, 0);
	}

	public void setSendHeart(int value) {
		mPrefs.edit().putInt(KEY_SEND_HEART, value).commit();
	}

	public String getSendHeartTips() {
		return mPrefs.getString(KEY_SEND_HEART_TIPS, "");
	}

	public void setSendHeartTips(String value) {
		mPrefs.edit().putString(KEY_SEND_HEART_TIPS, value).commit();
	}

	public void setPollMinutes(int value) {
		mPrefs.edit().putInt(KEY_POLL_MINUTES, value).commit();
	}

	public int getRequestFriend() {
		return mPrefs.getInt(KEY_REQUEST_FRIEND, 0);
	}

	public void setRequestFriend(int value) {
		mPrefs.edit().putInt(KEY_REQUEST_FRIEND, value).commit();
	}

	public void setFriendRequestNote(String value) {
		mPrefs.edit().putString(KEY_FRIEND_REQUEST_NOTE, value).commit();
	}

	public boolean getIsChecked() {
		return mPrefs.getBoolean(KEY_IS_CHECKED, false);
	}

	public void setIsChecked(boolean value) {
		mPrefs.edit().putBoolean(KEY_IS_CHECKED, value).commit();
	}

	public int getNotice() {
		return mPrefs.getInt(KEY_NOTICE, 0);
	}

	public void setNotice(int value) {
		mPrefs.edit().putInt(KEY_NOTICE, value).commit();
	}

	public void setNoticeContent(String value) {
		mPrefs.edit().putString(KEY_NOTICE_CONTENT, value).commit();
	}

	public void setNoticeDateline(int value) {
		// The dateline is stored as an int, so a caller holding a long has to narrow it before
		// passing it in.
		mPrefs.edit().putInt(KEY_NOTICE_DATELINE, value).commit();
	}

	public int getAlbumclick() {
		return mPrefs.getInt(KEY_ALBUMCLICK, 0);
	}

	public void setAlbumclick(int value) {
		mPrefs.edit().putInt(KEY_ALBUMCLICK, value).commit();
	}

	public int getRpNew() {
		return mPrefs.getInt(KEY_RP_NEW, 0);
	}

	public void setRpNew(int value) {
		mPrefs.edit().putInt(KEY_RP_NEW, value).commit();
	}

	public void setRpNote(String value) {
		mPrefs.edit().putString(KEY_RP_NOTE, value).commit();
	}

	public void setRpDateline(int value) {
		mPrefs.edit().putInt(KEY_RP_DATELINE, value).commit();
	}

	/**
	 * getKEY_ALBUMPASS and setKEY_ALBUMPASS read and write the same KEY_ALBUMPASS entry; the
	 * upper-case method names follow the constants, not the user_ style of the earlier accessors.
	 */
	public int getKEY_ALBUMPASS() {
		return mPrefs.getInt(KEY_ALBUMPASS, 0);
	}

	public void setKEY_ALBUMPASS(int value) {
		mPrefs.edit().putInt(KEY_ALBUMPASS, value).commit();
	}

	public void setKEY_ALBUMPASSNOTE(String value) {
		mPrefs.edit().putString(KEY_ALBUMPASS_NOTE, value).commit();
	}

	public void setKEY_ALBUMPASSDATELINE(int value) {
		mPrefs.edit().putInt(KEY_ALBUMPASS_DATELINE, value).commit();
	}

	public int getKEY_REPLY() {
		return mPrefs.getInt(KEY_REPLY, 0);
	}

	public void setKEY_REPLY(int value) {
		mPrefs.edit().putInt(KEY_REPLY, value).commit();
	}

	public void setKEY_REPLYNOTE(String value) {
		mPrefs.edit().putString(KEY_REPLY_NOTE, value).commit();
	}

	public void setKEY_REPLYDATELINE(int value) {
		mPrefs.edit().putInt(KEY_REPLY_DATELINE, value).commit();
	}

	/**
	 * Reads the same KEY_FEED entry that setKEY_FEED writes, despite the difference in the case of
	 * the method names.
	 */
	public int getKEY_feed() {
		return mPrefs.getInt(KEY_FEED, 0);
	}

	public void setKEY_FEED(int value) {
		mPrefs.edit().putInt(KEY_FEED, value).commit();
	}

	public String getKEY_FEEDNOTE() {
		// Returns "" when no feed note was stored or after clear().
		return mPrefs.getString(KEY_FEED_NOTE, "");
	}

	public void setKEY_FEEDNOTE(String value) {
		mPrefs.edit().putString(KEY_FEED_NOTE, value).commit();
	}

	public void setKEY_FEEDDATELINE(int value) {
		mPrefs.edit().putInt(KEY_FEED_DATELINE, value).commit();
	}
}
