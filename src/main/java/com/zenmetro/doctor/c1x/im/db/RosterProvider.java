/*
 * Serves the three SQLite tables of roster.db (roster, rooms and users) through a content
 * provider, with one URI per table. A static UriMatcher maps each table name to its index in
 * TABLES, and table() turns an incoming URI back into that name, so each query, insert, update and
 * delete runs on exactly one table. Writes notify the URI's observers, and queries register their
 * cursor on the same URI, so open cursors reload after each change. The nested helper opens the
 * database when first needed, creates the tables on first use and recreates them on a version
 * change.
 */
package com.zenmetro.doctor.c1x.im.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Conversation list (roster), chat rooms (rooms) and known users (users), one table per URI.
 */
public class RosterProvider extends ContentProvider {

    public static final String AUTHORITY = "com.zenmetro.xx.provider.Roster";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/roster");
    public static final Uri GROUPS_URI = Uri.parse("content://" + AUTHORITY + "/rooms");
    public static final Uri USERS_URI = Uri.parse("content://" + AUTHORITY + "/users");

    /**
     * Order matters: each name's index is the match code registered below, and table() uses that
     * code to look the name back up. Appending a table keeps the existing codes; reordering the
     * array shifts them.
     */
    private static final String[] TABLES = {"roster", "rooms", "users"};
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        for (int i = 0; i < TABLES.length; i++) {
            URI_MATCHER.addURI(AUTHORITY, TABLES[i], i);
        }
    }

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new RosterDatabaseHelper(getContext());
        return true;
    }

    private static String table(Uri uri) {
        int match = URI_MATCHER.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return TABLES[match];
    }

    @Override
    public String getType(Uri uri) {
        // Each URI is reported as a directory type, because no single-row URI can match.
        return "vnd.android.cursor.dir/vnd.zenmetro." + table(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(table(uri));
        Cursor cursor = qb.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to the same URI that insert, update and delete notify, so a loader
        // holding it reloads after those writes.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Works on a copy, so the replacement below leaves the caller's ContentValues unchanged.
        ContentValues row = new ContentValues(values);
        // 1:1 roster rows are selected with roster_group = '', so NULL must not be stored.
        if (row.containsKey("roster_group") && row.getAsString("roster_group") == null) {
            row.put("roster_group", "");
        }
        // SQLiteDatabase.insert returns -1 when the row cannot be written, and the returned URI
        // then ends in -1 instead of a row id.
        long id = mOpenHelper.getWritableDatabase().insert(table(uri), null, row);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Observers are notified even when no row matched (count 0).
        int count = mOpenHelper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mOpenHelper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    private static class RosterDatabaseHelper extends SQLiteOpenHelper {

        RosterDatabaseHelper(Context context) {
            // Database version 1; raising it runs onUpgrade on the next open.
            super(context, "roster.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // roster_type 1 is a 1:1 conversation, 2 a room (roster_group holds the room jid).
            db.execSQL("CREATE TABLE roster (_id INTEGER PRIMARY KEY AUTOINCREMENT, packet_id TEXT, uid TEXT, "
                    + "jid TEXT, roster_head TEXT, roster_name TEXT, roster_message TEXT, roster_time INTEGER DEFAULT 0, "
                    + "roster_count INTEGER DEFAULT 0, roster_type INTEGER, message_type INTEGER, media_type INTEGER, "
                    + "action_type INTEGER, is_fromme INTEGER, status_mode INTEGER DEFAULT 0, list_type INTEGER DEFAULT 0, "
                    + "roster_group TEXT DEFAULT '')");
            db.execSQL("CREATE TABLE rooms (_id INTEGER PRIMARY KEY AUTOINCREMENT, room_id TEXT, jid TEXT, name TEXT, "
                    + "icon TEXT, password TEXT, create_time TEXT, type TEXT, update_time TEXT, uid TEXT)");
            // type 1 patient, 2 doctor.
            db.execSQL("CREATE TABLE users (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid TEXT, jid TEXT, name TEXT, "
                    + "head TEXT, type INTEGER, audit_status INTEGER, update_time TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops all three tables and recreates them empty, so any version change discards the
            // stored conversations, rooms and users.
            for (String table : TABLES) {
                db.execSQL("DROP TABLE IF EXISTS " + table);
            }
            onCreate(db);
        }
    }
}
