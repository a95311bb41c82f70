/*
 * Wraps one writable SQLite database, opened in the constructor and shared by all methods until
 * closeDB. The gamecat and actiontype tables hold lists that are bulk inserted in a transaction,
 * wiped with a delete and read back into beans. ad_splash_table holds banner rows that
 * saveSplashData replaces as a whole. The getters read it back filtered by b_category: 0 for the
 * home list, 1 for rebate, and 3 for the single splash entry.
 */
package com.jallenor.app.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.jallenor.app.bean.ActionType;
import com.jallenor.app.bean.EventCat;
import com.jallenor.app.bean.HomeBannerData;
import com.jallenor.app.bean.HomeBannerDetailData;

import java.util.ArrayList;
import java.util.List;

public class DBManager {
	  
	private DBHelper helper;  
	private SQLiteDatabase db;  
	  
	public DBManager(Context context) {  
	   helper = new DBHelper(context);  
	   // The connection is held for the life of this instance; after closeDB no method here can
	   // use it.
	   db = helper.getWritableDatabase();  
	}  
	
	/** 
	  * add event categories 
	  * @param eventcats 
	  */  
	 public void add(List<EventCat> eventcats) {  
	  // All inserts commit together. If any insert throws, setTransactionSuccessful is skipped and
	  // endTransaction rolls every row back.
	  db.beginTransaction();
	  try {  
	   for (EventCat eventcat : eventcats) {  
	    // There is no column list, so the values must match the table's column order: null goes
	    // into the first column, followed by cid, name and picture.
	    db.execSQL("INSERT INTO gamecat VALUES(null, ?, ?, ?)", new Object[]{eventcat.getCid(), eventcat.getcName(),
	      eventcat.getcPic()});  
	   }  
	   db.setTransactionSuccessful();
	  } finally {  
	   db.endTransaction();
	  }  
	 }
	 
	/** 
	  * delete all event categories 
	  */  
	public void deleteAllEventCat() {
		// Removes every row but keeps the table.
		db.delete("gamecat", null, null);
	}

	/**
	 * Returns an empty list when the table is empty. The cursor is closed here, unlike with
	 * queryTheCursor, whose caller must close it.
	 */
	public List<EventCat> query() {  
	  ArrayList<EventCat> eventCats = new ArrayList<EventCat>();  
	  Cursor c = queryTheCursor();
	  while (c.moveToNext()) {  
		  EventCat eventCat = new EventCat();
		  eventCat.setCid(c.getInt(c.getColumnIndex("cid"))); 
		  eventCat.setcName(c.getString(c.getColumnIndex("name")));
		  eventCat.setcPic(c.getString(c.getColumnIndex("icon")));
		  eventCats.add(eventCat);
		  Log.d("dbdebug", " eventCat " + eventCat.toString());
	  }  
	  c.close();  
	  return eventCats;  
	}
	
	/** 
	  * query the first event category with the given cid 
	  * @return EventCat, or null if none 
	  */  
	 public EventCat queryIndex(String cid){  
		 // Only the first matching row is used, and null is returned when none matches. A null cid
		 // is sent as the text null.
		 Cursor c = db.rawQuery("SELECT * FROM gamecat where cid = ?", new String[]{String.valueOf(cid)});
		 EventCat eventCat = null;
		 if (c.moveToNext()) { 
			 eventCat = new EventCat();
			  eventCat.setCid(c.getInt(c.getColumnIndex("cid"))); 
			  eventCat.setcName(c.getString(c.getColumnIndex("name")));
			  eventCat.setcPic(c.getString(c.getColumnIndex("icon")));
		  }  
	  c.close();
	  return eventCat;  
	 }
	 
	 /** 
	  * query all event categories, return cursor 
	  * @return Cursor 
	  */  
	 public Cursor queryTheCursor() {  
	  // The caller owns the returned cursor and must close it.
	  Cursor c = db.rawQuery("SELECT * FROM gamecat", null);  
	  return c;
	 }  
	 
	 /** 
	  * close database 
	  */  
	 public void closeDB() {  
	  db.close();  
	 }

	 
	 /** 
		  * add action types 
		  * @param actiontypes 
		  */  
		 public void addActionType(List<ActionType> actiontypes) {  
		  db.beginTransaction();
		  try {  
		   for (ActionType actiontype : actiontypes) {  
		    // Follows the same column-order rule as the gamecat insert: null, then aid, name and
		    // picture.
		    db.execSQL("INSERT INTO actiontype VALUES(null, ?, ?, ?)", new Object[]{actiontype.getAid(), actiontype.getaName(),
		      actiontype.getaPic()});  
		   }  
		   db.setTransactionSuccessful(); 
		  } finally {  
		   db.endTransaction();
		  }  
		 }
		 
		/** 
		  * delete all action types 
		  */  
		public void deleteAllActionType() {
			db.delete("actiontype", null, null);
		}

		/** 
		  * query all action types, return cursor 
		  * @return Cursor 
		  */  
		 public Cursor queryActionCursor() {  
		  Cursor c = db.rawQuery("SELECT * FROM actiontype", null);  
		  return c;  
		 }  
		
		
		/**
		 * Uses the same mapping as query but keyed by aid, and returns an empty list when there
		 * are no rows.
		 */
		public List<ActionType> queryActionType() {  
		  ArrayList<ActionType> actionTypes = new ArrayList<ActionType>();  
		  Cursor c = queryActionCursor();
		  while (c.moveToNext()) {  
			  ActionType actionType = new ActionType();
			  actionType.setAid(c.getInt(c.getColumnIndex("aid"))); 
			  actionType.setaName(c.getString(c.getColumnIndex("name")));
			  actionType.setaPic(c.getString(c.getColumnIndex("icon")));
			  actionTypes.add(actionType);
			  Log.d("xinpuls", " actionType " + actionType.toString());
		  }  
		  c.close();  
		  return actionTypes;  
		}
		

		public void saveSplashData( HomeBannerData adBannderData){
			Cursor cursor = null;
			try {
				if (db != null) {
					db.beginTransaction();
					// The delete and all inserts share one transaction. A failure anywhere is
					// caught and the commit is skipped, so the previous rows stay in place.
					List<HomeBannerDetailData> homeList = adBannderData.getDetailDataList();
					int size = homeList.size();
					String sqldelete = "delete from ad_splash_table";
					db.execSQL(sqldelete);
					for (int i=0; i< size; i++ ) {
						HomeBannerDetailData data = homeList.get(i);
						String sql = "insert into ad_splash_table (bid, btype, title, thumb, b_category, b_action) " +
								"values (?, ?, ?, ?, ?, ?)";
						// Every value is stored through String.valueOf, so a null field becomes
						// the text null and numbers become text. The readers turn btype and
						// b_category back into ints.
						db.execSQL(sql, new Object[]{String.valueOf(data.getBid()), String.valueOf(data.getType()),
								String.valueOf(data.getTitle()), String.valueOf(data.getThumb()),
								String.valueOf(data.getCategory()), String.valueOf(data.getAction())});
					}
					db.setTransactionSuccessful();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				 db.endTransaction();
				if (cursor != null) {
					cursor.close();
				}
			}
		}

	public List<HomeBannerDetailData> getHomeBannerData() {
		List<HomeBannerDetailData> homeList = new ArrayList<HomeBannerDetailData>();
		Cursor cursor = null;
		try {
			if (db != null) {
				// The read runs inside a transaction. If a row fails to map, the exception is
				// logged and the rows read so far are still returned.
				db.beginTransaction();
				String sql = "select * from ad_splash_table where b_category = ?";
				cursor = db.rawQuery(sql, new String[]{"0"});
				if (cursor != null) {
					while(cursor.moveToNext()) {
						HomeBannerDetailData item = new HomeBannerDetailData();
						item.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						item.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						item.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						item.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						item.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						homeList.add(item);
					}
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		// Returns an empty list, not null, when no category 0 row exists.
		return homeList;
	}

	public List<HomeBannerDetailData> getRebateBannerData() {
		List<HomeBannerDetailData> rebateList = new ArrayList<HomeBannerDetailData>();
		Cursor cursor = null;
		try {
			if (db != null) {
				db.beginTransaction();
				// Category 1 rows are the rebate banner items; they are returned in table order.
				String sql = "select * from ad_splash_table where b_category = ?";
				cursor = db.rawQuery(sql, new String[]{"1"});
				if (cursor != null) {
					while(cursor.moveToNext()) {
						HomeBannerDetailData item = new HomeBannerDetailData();
						item.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						item.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						item.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						item.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						item.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						rebateList.add(item);
					}
				}
				db.setTransactionSuccessful();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
			if (cursor != null) {
				cursor.close();
			}
		}
		return rebateList;
	}

	public HomeBannerDetailData getSplashAdData() {

		HomeBannerDetailData item = null;
		Cursor cursor = null;
		try {
			if (db != null) {
				String sql = "select * from ad_splash_table where b_category = ?";
				// Only the first category 3 row is kept, through the break, and null is returned
				// if there is none. Unlike the list readers, this one opens no transaction.
				cursor = db.rawQuery(sql, new String[]{"3"}); //启动页广告
				if (cursor != null) {
					while(cursor.moveToNext()) {
						item = new HomeBannerDetailData();
						item.setBid(cursor.getString(cursor.getColumnIndex("bid")));
						item.setCategory(cursor.getInt(cursor.getColumnIndex("b_category")));
						item.setAction(cursor.getString(cursor.getColumnIndex("b_action")));
						item.setThumb(cursor.getString(cursor.getColumnIndex("thumb")));
						item.setTitle(cursor.getString(cursor.getColumnIndex("title")));
						item.setType(cursor.getInt(cursor.getColumnIndex("btype")));
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return item;
	}
}
