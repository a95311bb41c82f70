package com.jallenor.app;

/**
 * App-wide constants: backend entry points, build identity and a few values the screens change
 * at run time.
 */
public class Constant {

	/** 话题、晒图、排行 */
	public static final String API_APP_TOPIC = "http://api.backend.example/home/do.php?ac=apptopic";
	/** 首页、福利、启动页广告 */
	public static final String API_APP_BANNER = "http://api.backend.example/home/do.php?ac=appbanner";
	/** 删除或忽略好友 */
	public static final String API_APP_DELETEFRIEND = "http://api.backend.example/home/do.php?ac=appfriend";
	/** 人品 */
	public static final String API_APP_RENPIN = "http://api.backend.example/home/do.php?ac=apprenpin";
	/** 用户列表、附近的人、显示我、送心 */
	public static final String API_APP_USER = "http://api.backend.example/home/do.php?ac=appuser";
	/** 邀请好友列表 */
	public static final String API_INVITE_FRIEND = "http://api.backend.example/home/do.php?ac=appinvite";

	/**
	 * Location query suffix appended to most request URLs, e.g. "&loctype=61&lat=..&lng=..";
	 * empty until a location fix arrives.
	 */
	public static String USER_LOCATION = "";

	/** 渠道 */
	public static final String CHANNEL = "official";
	/** 版本号, the manifest's versionName */
	public static final String APPVERSION = "1.0";

	/** Debug log folder, relative to the SD card root. */
	public static final String DEBUG_LOG_DIR = "xinplus/debuglog";

	/** The game chosen on the ranking and identify screens; 0 lets the server pick its current game. */
	public static int classid = 0;
}
