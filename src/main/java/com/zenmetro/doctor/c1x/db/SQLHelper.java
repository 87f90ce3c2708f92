/*
 * Creates the version 1 department database with two tables. One holds first-level departments
 * (id, name, update_time), the other second-level ones (parent id, own id tid, name), and both
 * have an autoincrement _id key. The column constants match the literal names DepartsDao queries
 * by.
 */
package com.zenmetro.doctor.c1x.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLHelper extends SQLiteOpenHelper {
	
	public static final int VERSION = 1;
	public static final String DB_NAME = "zenmetro_depart.db";
	
	public static final String TABLE_ONE_DEPART = "one_depart";
	public static final String ONE_DEPART_ID = "id";
	public static final String ONE_DEPART_NAME = "name";
	public static final String DEPART_UPDATE_TIME = "update_time";

	public static final String TABLE_TWO_DEPART = "two_depart";
	/**
	 * Same column name as ONE_DEPART_ID. It links a child row to its parent by value only, with no
	 * foreign key.
	 */
	public static final String TWO_DEPART_ONEID = "id";
	public static final String TWO_DEPART_ID = "tid";
	public static final String TWO_DEPART_NAME = "name";

	private Context context;

	public Context getContext() {
		return context;
	}

	public SQLHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String one_depart_sql = "create table if not exists " 
		+ TABLE_ONE_DEPART + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ ONE_DEPART_ID + " INTEGER , "
		+ ONE_DEPART_NAME + " TEXT ," 
		+ DEPART_UPDATE_TIME + " TEXT)";

		String two_depart_sql = "create table if not exists "
		+ TABLE_TWO_DEPART + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
		+ TWO_DEPART_ONEID + " INTEGER , "
		+ TWO_DEPART_ID + " INTEGER , "
		+ TWO_DEPART_NAME + " TEXT )";

		db.execSQL(one_depart_sql);
		db.execSQL(two_depart_sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both statements use create table if not exists, so an upgrade only adds missing tables;
		// existing tables keep their columns and rows.
		onCreate(db);
	}

}
