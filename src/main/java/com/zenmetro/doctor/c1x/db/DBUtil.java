/*
 * Wraps a single writable SQLite handle for two department tables and forwards inserts, queries
 * and deletes to SQLiteDatabase. Each method fills in only the table name from SQLHelper and
 * passes the other arguments through unchanged.
 */
package com.zenmetro.doctor.c1x.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * One database connection for the department tables of SQLHelper.
 */
public class DBUtil {

	private static DBUtil instance;
	private final SQLiteDatabase db;

	/**
	 * Uses the application context, so the singleton does not keep the first caller's activity
	 * alive. The database is opened once, here, and reused by every later call.
	 */
	private DBUtil(Context context) {
		db = new SQLHelper(context.getApplicationContext()).getWritableDatabase();
	}

	/**
	 * Synchronized so that two threads calling at the same time cannot each build an instance and
	 * open the database twice.
	 */
	public static synchronized DBUtil getInstance(Context context) {
		if (instance == null) {
			instance = new DBUtil(context);
		}
		return instance;
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insertOneDepart(ContentValues values) {
		return db.insert(SQLHelper.TABLE_ONE_DEPART, null, values);
	}

	public long insertTwoDepart(ContentValues values) {
		return db.insert(SQLHelper.TABLE_TWO_DEPART, null, values);
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor selectOneDepart(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return db.query(SQLHelper.TABLE_ONE_DEPART, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor selectTwoDepart(String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return db.query(SQLHelper.TABLE_TWO_DEPART, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * Returns the number of rows removed. A null whereClause removes every row in the table.
	 */
	public int deleteOneDepart(String whereClause, String[] whereArgs) {
		return db.delete(SQLHelper.TABLE_ONE_DEPART, whereClause, whereArgs);
	}

	public int deleteTwoDepart(String whereClause, String[] whereArgs) {
		return db.delete(SQLHelper.TABLE_TWO_DEPART, whereClause, whereArgs);
	}
}
