/*
 * Stores chat messages in a single SQLite table behind a ContentProvider. The provider opens
 * chat.db lazily through a private helper class. Both URI forms run through the same helper
 * methods: for the single-row form, the row id from the path is put in front of the caller's own
 * condition. Every insert, update and delete notifies CONTENT_URI, and every query cursor watches
 * CONTENT_URI. So a list cursor and a single-row cursor both refresh after any change.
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
import android.text.TextUtils;

/**
 * Chat messages, one row per message: content://com.zenmetro.xx.provider.Chats/chats and
 * .../chats/<_id> for a single row. Selections are wrapped in parentheses by SQLiteQueryBuilder,
 * which the list queries that append their own "group by" rely on.
 */
public class ChatProvider extends ContentProvider {

    public static final String AUTHORITY = "com.zenmetro.xx.provider.Chats";
    private static final String TABLE_NAME = "chats";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

    private static final int MESSAGES = 1;
    private static final int MESSAGE_ID = 2;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // "#" matches only digits, so getLastPathSegment for MESSAGE_ID is always a numeric id.
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME, MESSAGES);
        URI_MATCHER.addURI(AUTHORITY, TABLE_NAME + "/#", MESSAGE_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        mOpenHelper = new ChatDatabaseHelper(getContext());
        return true;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI that is not the single-row form, including ones the matcher does not know,
        // reports the directory type.
        return URI_MATCHER.match(uri) == MESSAGE_ID ? "vnd.android.cursor.item/vnd.zenmetro.chat"
                : "vnd.android.cursor.dir/vnd.zenmetro.chat";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(TABLE_NAME);
        // An unmatched URI falls through and reads the whole table with the caller's selection.
        if (URI_MATCHER.match(uri) == MESSAGE_ID) {
            selectionArgs = withId(uri, selectionArgs);
            selection = withId(selection);
        }
        Cursor cursor = qb.query(mOpenHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
        // The cursor watches the table URI rather than the given URI, because every change is
        // announced on CONTENT_URI.
        cursor.setNotificationUri(getContext().getContentResolver(), CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A copy is made so the default group_name added below does not change the caller's
        // ContentValues.
        ContentValues row = new ContentValues(values);
        // 1:1 rows are selected with group_name = '', so NULL must not be stored.
        if (row.getAsString("group_name") == null) {
            row.put("group_name", "");
        }
        // The URI argument is ignored, so every insert goes to the one table. A failed insert
        // returns -1, which gives a URI ending in "/-1".
        long id = mOpenHelper.getWritableDatabase().insert(TABLE_NAME, null, row);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (URI_MATCHER.match(uri) == MESSAGE_ID) {
            selectionArgs = withId(uri, selectionArgs);
            selection = withId(selection);
        }
        // Observers are notified even when no row matched.
        int count = mOpenHelper.getWritableDatabase().update(TABLE_NAME, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        if (URI_MATCHER.match(uri) == MESSAGE_ID) {
            selectionArgs = withId(uri, selectionArgs);
            selection = withId(selection);
        }
        int count = mOpenHelper.getWritableDatabase().delete(TABLE_NAME, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(CONTENT_URI, null);
        return count;
    }

    /**
     * The id condition comes first, so its "?" lines up with the id that the other withId puts at
     * args[0]. For example, "jid = ?" becomes "_id = ? AND (jid = ?)".
     */
    private static String withId(String selection) {
        return TextUtils.isEmpty(selection) ? "_id = ?" : "_id = ? AND (" + selection + ")";
    }

    /**
     * Shifts the caller's arguments right by one after the id. For example, URI .../chats/42 with
     * ["a@b"] gives ["42", "a@b"]. Null arguments give just ["42"].
     */
    private static String[] withId(Uri uri, String[] selectionArgs) {
        int length = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[length + 1];
        args[0] = uri.getLastPathSegment();
        for (int i = 0; i < length; i++) {
            args[i + 1] = selectionArgs[i];
        }
        return args;
    }

    private static class ChatDatabaseHelper extends SQLiteOpenHelper {

        ChatDatabaseHelper(Context context) {
            // The schema version is 1. Raising it runs onUpgrade, which drops the table.
            super(context, "chat.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // date is in seconds; read 0 unread, 1 read or sent, 2 failed to send.
            db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER, "
                    + "from_me INTEGER, jid TEXT, message TEXT, sender_name TEXT, sender_header TEXT, read INTEGER, "
                    + "action_type INTEGER, content_type INTEGER, media_type INTEGER DEFAULT 0, att_url TEXT, "
                    + "thumb_url TEXT, native_url TEXT, file_width INTEGER, file_height INTEGER, pid TEXT, "
                    + "user_type INTEGER, caseid TEXT, patient_name TEXT, patient_header TEXT, uid TEXT, "
                    + "group_name TEXT DEFAULT '', voice_duration INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Drops every stored message and rebuilds an empty table on any version change; no
            // rows are migrated.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }
    }
}
