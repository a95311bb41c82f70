package com.jallenor.app.utils;

import com.jallenor.app.BaseApp;

import java.io.File;

/**
 * Paths of the files ObjectUtil keeps cached lists in, under the app's private files dir.
 */
public class FileUtils {

	/**
	 * This is built once, when the class loads, so BaseApp's context must exist before any path
	 * here is first touched. ObjectUtil creates the folder on save.
	 */
	private static final String CACHE_DIR = BaseApp.getAppContext().getFilesDir().getAbsolutePath()
			+ File.separator + "objcache" + File.separator;

	/** 动态列表 */
	public static final String OBJ_PATH = CACHE_DIR + "feedlist.obj";
	/** 首页用户列表 */
	public static final String HOME_LIST_PATH = CACHE_DIR + "homelist.obj";
	/** 首页活动列表 */
	public static final String HOME_ACTIVITY_LIST_PATH = CACHE_DIR + "homeactivitylist.obj";
	/** 一起玩的新用户 */
	public static final String PTO_PATH = CACHE_DIR + "playuser.obj";
	/** 返利分类 */
	public static final String REBATE_DEFALT_PATH = CACHE_DIR + "rebatedefault.obj";
	/** 返利消息 */
	public static final String REBATE_MESSAGE_DATA_PATH = CACHE_DIR + "rebatemessage.obj";
}
