/*
 * Each typed save method hands its object to saveObject, which serializes it to the given path,
 * creating the parent folder if needed. Each typed get method reads through readObject and returns
 * null unless the file holds an instance of that type. Failures are logged, never thrown, so
 * callers treat null as "no cache". The path is not tied to the type: reading a path that was
 * written with another type gives null.
 */
package com.jallenor.app.utils;

import android.util.Log;

import com.jallenor.app.bean.FeedListStatus;
import com.jallenor.app.bean.HomeActivityList;
import com.jallenor.app.bean.HomePageData;
import com.jallenor.app.bean.PlayUserData;
import com.jallenor.app.bean.RebateDefaultData;
import com.jallenor.app.bean.RebateMessageData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Keeps the last loaded lists in files with Java serialization, so screens can show them before
 * (or without) the network. A read returns null when the file is missing or unreadable.
 */
public class ObjectUtil {

	private static void saveObject(String path, Serializable obj) {
		// A null object leaves any earlier file in place, so the previous cache is still what a
		// later read returns.
		if (obj == null) {
			return;
		}
		ObjectOutputStream out = null;
		try {
			File file = new File(path);
			// Creates any missing folders on the first save; an existing file is truncated and
			// rewritten by the stream below.
			file.getParentFile().mkdirs();
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(obj);
		} catch (Exception e) {
			// If writing fails partway, the file keeps the partial data, and a later readObject
			// logs the error and returns null for it.
			Log.e("ObjectUtil", "save " + path + " failed", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static Object readObject(String path) {
		File file = new File(path);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			// Any failure here, such as a changed class version or a partial file, is caught below
			// and reported as null.
			return in.readObject();
		} catch (Exception e) {
			Log.e("ObjectUtil", "read " + path + " failed", e);
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static void saveObjInFile(String path, FeedListStatus obj) {
		saveObject(path, obj);
	}

	public static FeedListStatus getFeedListStatusFromFile(String path) {
		Object obj = readObject(path);
		// instanceof is false for null as well, so a missing file and a file holding another type
		// both give null.
		return obj instanceof FeedListStatus ? (FeedListStatus) obj : null;
	}

	public static void saveHomeListDataObjInFile(String path, HomePageData obj) {
		saveObject(path, obj);
	}

	public static HomePageData getHomeListDataFromFile(String path) {
		Object obj = readObject(path);
		return obj instanceof HomePageData ? (HomePageData) obj : null;
	}

	public static void saveHomeActivityListDataObjInFile(String path, HomeActivityList obj) {
		saveObject(path, obj);
	}

	public static HomeActivityList getHomeActivityListDataFromFile(String path) {
		Object obj = readObject(path);
		return obj instanceof HomeActivityList ? (HomeActivityList) obj : null;
	}

	public static void savePlayDataObjInFile(String path, PlayUserData obj) {
		saveObject(path, obj);
	}

	public static PlayUserData getPlayDataFromFile(String path) {
		Object obj = readObject(path);
		return obj instanceof PlayUserData ? (PlayUserData) obj : null;
	}

	public static void saveRebateDefaultListDataObjInFile(String path, RebateDefaultData obj) {
		saveObject(path, obj);
	}

	public static RebateDefaultData getRebateDefaultListDataObjInFile(String path) {
		Object obj = readObject(path);
		return obj instanceof RebateDefaultData ? (RebateDefaultData) obj : null;
	}

	public static void saveRebateMessageDataObjInFile(String path, RebateMessageData obj) {
		saveObject(path, obj);
	}

	public static RebateMessageData getRebateMessageDataObjInFile(String path) {
		Object obj = readObject(path);
		return obj instanceof RebateMessageData ? (RebateMessageData) obj : null;
	}
}
