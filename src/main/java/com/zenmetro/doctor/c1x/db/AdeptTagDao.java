/*
 * Performs the SQLite work for two tables, adept_tag and message_tag, with the same operations on
 * each: insert a bean, delete, update, read one merged row map, read a list of row maps, and clear
 * the table. Each public method except the two clear methods opens a database from helper and
 * turns any exception into false or the partly filled result. Those methods close the cursor and
 * the database in finally. Reads return every column as a string and map NULL to an empty string.
 * Clearing deletes all rows and zeroes the table's sqlite_sequence counter.
 */
package com.zenmetro.doctor.c1x.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenmetro.doctor.c1x.beans.AdeptTag;
import com.zenmetro.doctor.c1x.beans.MessageTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 描述:擅长领域标签表与消息标签表的数据访问
 */
public class AdeptTagDao implements AdeptTagDaoInface {

	/**
	 * Supplies a new database handle on each call; outside the clear methods, that handle is
	 * closed before the method returns.
	 */
	private SQLHelper helper = null;

	public AdeptTagDao(Context context) {
		this.helper = new SQLHelper(context);
	}

	/**
	 * Maps the bean onto the name, id, type and selected columns. SQLiteDatabase.insert returns -1
	 * on failure, so true means a row was added; any exception, such as a failed open, also gives
	 * false.
	 */
	@Override
	public boolean addAdeptCache(AdeptTag item) {
		SQLiteDatabase database = null;
		boolean flag = false;
		try {
			database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", item.getAdeptInfo());
			values.put("id", item.getId());
			values.put("type", item.getAdeptType());
			values.put("selected", item.getSelected());
			long rowId = database.insert("adept_tag", null, values);
			flag = (rowId != -1L);
			return flag;
		} catch (Exception e) {
			return false;
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * True only if at least one row matched whereClause; as with SQLiteDatabase.delete, a null
	 * clause deletes all rows, and errors give false.
	 */
	@Override
	public boolean deleteAdeptCache(String whereClause, String[] whereArgs) {
		SQLiteDatabase database = null;
		boolean flag = false;
		try {
			database = this.helper.getWritableDatabase();
			int rows = database.delete("adept_tag", whereClause, whereArgs);
			flag = rows > 0;
			return flag;
		} catch (Exception e) {
			return false;
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * Applies values to the rows matching whereClause; false means no row changed or the update
	 * threw.
	 */
	@Override
	public boolean updateAdeptCache(ContentValues values, String whereClause, String[] whereArgs) {
		SQLiteDatabase database = null;
		boolean flag = false;
		try {
			database = this.helper.getWritableDatabase();
			int rows = database.update("adept_tag", values, whereClause, whereArgs);
			flag = rows > 0;
			return flag;
		} catch (Exception e) {
			return false;
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * Merges every matching row into one map, so later rows overwrite earlier values column by
	 * column: with rows named a then b, the map holds name b. It returns an empty map when nothing
	 * matches, and whatever was collected so far if an exception occurs.
	 */
	@Override
	public Map<String, String> viewAdeptCache(String selection, String[] selectionArgs) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			database = helper.getReadableDatabase();
			boolean distinct = true;
			cursor = database.query(distinct, "adept_tag", null, selection,
					selectionArgs, null, null, null, null);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_values = cursor.getString(cursor
							.getColumnIndex(cols_name));
					// NULL columns become an empty string, so callers never get a null value from
					// the map.
					if (cols_values == null) {
						cols_values = "";
					}
					map.put(cols_name, cols_values);
				}
			}
		} catch (Exception e) {
			return map;
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return map;
	}

	/**
	 * Builds one map per row in cursor order, keyed by column name. No match gives an empty list,
	 * never null, and a failure partway through returns the rows read so far.
	 */
	@Override
	public List<Map<String, String>> listAdeptCache(String selection,
			String[] selectionArgs) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			database = helper.getReadableDatabase();
			// Not distinct, so identical rows from repeated saves each appear in the list.
			boolean distinct = false;
			cursor = database.query(distinct, "adept_tag", null, selection,
					selectionArgs, null, null, null, null);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_values = cursor.getString(cursor
							.getColumnIndex(cols_name));
					if (cols_values == null) {
						cols_values = "";
					}
					map.put(cols_name, cols_values);
				}
				list.add(map);
			}
		} catch (Exception e) {
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return list;
	}
	
	/** 清空表 同时清空自增长的主键值 */
	@Override
	public void clearAdeptFeedTable() {
		// Runs outside any try block, so SQL errors reach the caller.
		String sql = "DELETE FROM adept_tag;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		// Called after the delete so that the next inserted key starts again from 1 when adept_tag
		// uses AUTOINCREMENT.
		revertSeq();
	}
	
	/** 清空以后主键回到1开始 **/
	private void revertSeq() {
		// sqlite_sequence keeps the last AUTOINCREMENT value per table, and setting it to 0 makes
		// the next one 1; if adept_tag has no row there, the update changes nothing.
		String sql = "update sqlite_sequence set seq=0 where name='adept_tag'";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
	}


	/**增加消息项**/
	@Override
	public boolean addMessageCache(MessageTag item) {
		SQLiteDatabase database = null;
		boolean flag = false;
		try {
			database = helper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("name", item.getMsgInfo());
			values.put("id", item.getId());
			values.put("type", item.getMessageType());
			values.put("selected", item.getSelected());
			long rowId = database.insert("message_tag", null, values);
			flag = (rowId != -1L);
			return flag;
		} catch (Exception e) {
			return false;
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * Same rules as deleteAdeptCache, applied to message_tag.
	 */
	@Override
	public boolean deleteMessageCache(String whereClause, String[] whereArgs) {
		SQLiteDatabase database = null;
		boolean flag = false;
		try {
			database = this.helper.getWritableDatabase();
			int rows = database.delete("message_tag", whereClause, whereArgs);
			flag = rows > 0;
			return flag;
		} catch (Exception e) {
			return false;
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * Same rules as updateAdeptCache, applied to message_tag.
	 */
	@Override
	public boolean updateMessageCache(ContentValues values, String whereClause,
			String[] whereArgs) {
		SQLiteDatabase database = null;
		boolean flag = false;
		try {
			database = this.helper.getWritableDatabase();
			int rows = database.update("message_tag", values, whereClause, whereArgs);
			flag = rows > 0;
			return flag;
		} catch (Exception e) {
			return false;
		} finally {
			if (database != null)
				database.close();
		}
	}

	/**
	 * Same merging as viewAdeptCache: later matching rows overwrite earlier column values, and
	 * NULL becomes an empty string.
	 */
	@Override
	public Map<String, String> viewMessageCache(String selection, String[] selectionArgs) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		Map<String, String> map = new HashMap<String, String>();
		try {
			database = helper.getReadableDatabase();
			boolean distinct = true;
			cursor = database.query(distinct, "message_tag", null, selection,selectionArgs, null, null, null, null);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_values = cursor.getString(cursor
							.getColumnIndex(cols_name));
					if (cols_values == null) {
						cols_values = "";
					}
					map.put(cols_name, cols_values);
				}
			}
		} catch (Exception e) {
			return map;
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return map;
	}

	/**
	 * Same row-to-map conversion as listAdeptCache, on message_tag; getMessageChannel relies on
	 * the id, name, type and selected keys it produces.
	 */
	@Override
	public List<Map<String, String>> listMessageCache(String selection,
			String[] selectionArgs) {
		SQLiteDatabase database = null;
		Cursor cursor = null;
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			database = helper.getReadableDatabase();
			boolean distinct = false;
			cursor = database.query(distinct, "message_tag", null, selection,
					selectionArgs, null, null, null, null);
			int cols_len = cursor.getColumnCount();
			while (cursor.moveToNext()) {
				Map<String, String> map = new HashMap<String, String>();
				for (int i = 0; i < cols_len; i++) {
					String cols_name = cursor.getColumnName(i);
					String cols_values = cursor.getString(cursor
							.getColumnIndex(cols_name));
					if (cols_values == null) {
						cols_values = "";
					}
					map.put(cols_name, cols_values);
				}
				list.add(map);
			}
		} catch (Exception e) {
			return list;
		} finally {
			if (cursor != null)
				cursor.close();
			if (database != null)
				database.close();
		}
		return list;
	}


	/**
	 * Deletes the rows and then resets the counter on one handle, in that order, outside any try
	 * block, so errors reach the caller.
	 */
	@Override
	public void clearMessageFeedTable() {
		String sql = "DELETE FROM message_tag;";
		SQLiteDatabase db = helper.getWritableDatabase();
		db.execSQL(sql);
		db.execSQL("update sqlite_sequence set seq=0 where name='message_tag'");
	}
	
}
