/*
 * Creates the three tables the first time the database file is opened. When DATABASE_VERSION is
 * raised, it drops and recreates them, so all their rows are lost on an upgrade.
 */
package com.jallenor.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app database with the tables DBManager reads and writes: game categories, action
 * types and the banners (home, rebate, welfare and splash ads).
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "xinplus.db";
	/**
	 * onUpgrade runs only when this number is higher than the version stored in the database file.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS gamecat"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, cid INTEGER, name VARCHAR, icon VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS actiontype"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, aid INTEGER, name VARCHAR, icon VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS ad_splash_table"
				+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, bid VARCHAR, btype INTEGER, title VARCHAR,"
				+ " thumb VARCHAR, b_category INTEGER, b_action VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Nothing is migrated: the tables come back empty, and because they were just dropped,
		// onCreate's IF NOT EXISTS creates them again.
		db.execSQL("DROP TABLE IF EXISTS gamecat");
		db.execSQL("DROP TABLE IF EXISTS actiontype");
		db.execSQL("DROP TABLE IF EXISTS ad_splash_table");
		onCreate(db);
	}
}
