/*
 * Exposes the t_push_msg table of the push_msg.db database through content URIs. Each operation
 * opens the writable database through the helper created in onCreate, matches the URI against the
 * authority MsgFilterMng reports at that moment plus the path t_push_msg, and throws
 * IllegalArgumentException for anything else. Inserts and deletes notify content observers, and
 * queries register their cursor for notifications on the requested URI.
 */
package com.lanvenex.msg.lib.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.lanvenex.msg.lib.utils.MsgFilterMng;

import push.msg.PushMsgDbHelper2;
import push.msg.PushMsgDbHelper;

import app.core.PushLog;

public class PushMsgProvider extends ContentProvider {
    /**
     * The URI matcher does not read this field; it takes the authority from MsgFilterMng on each
     * call.
     */
    public static String AUTHORITY = "com.lanvenex.msg.lib.db";

    private static final int TABLE_MESSAGE = 1;

    /**
     * Reassigned from dbHelper at the start of every operation.
     */
    private SQLiteDatabase database;
    private PushMsgDbHelper2 dbHelper;

    public PushMsgProvider() {

    }

    /**
     * Built on each call, so it always reflects whatever authority MsgFilterMng returns at that
     * moment.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(MsgFilterMng.getInstance().getAuthority(), "t_push_msg", TABLE_MESSAGE);
        return uriMatcher;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] valuesArray) {
        database = dbHelper.getWritableDatabase();
        PushLog.logDebug("PushMsgProvider", "bulkInsert uri: " + uri);
        UriMatcher uriMatcher = buildUriMatcher();
        switch (uriMatcher.match(uri)) {
            case TABLE_MESSAGE:
                for (ContentValues values : valuesArray) {
                    database.insert("t_push_msg", null, values);
                }
                // The count is the array length, whatever each insert returned;
                // SQLiteDatabase.insert reports a failed row as -1 rather than throwing.
                int resultCount = valuesArray.length;
                // Observers registered on the request URI, such as cursors returned by query, are
                // told to reload.
                getContext().getContentResolver().notifyChange(uri, null);
                return resultCount;

            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        database = dbHelper.getWritableDatabase();
        PushLog.logDebug("PushMsgProvider", "delete uri: " + uri);
        UriMatcher uriMatcher = buildUriMatcher();
        switch (uriMatcher.match(uri)) {
            case TABLE_MESSAGE:
                // Returns the number of deleted rows; with a null selection SQLiteDatabase.delete
                // removes every row of the table.
                int ret = database.delete("t_push_msg", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                return ret;

            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    @Override
    public String getType(Uri uri) {
        // Every URI gets an empty string rather than a MIME type.
        return "";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        database = dbHelper.getWritableDatabase();

        PushLog.logDebug("PushMsgProvider", "insert uri: " + uri);
        UriMatcher uriMatcher = buildUriMatcher();
        switch (uriMatcher.match(uri)) {
            case TABLE_MESSAGE:
                long newId = database.insert("t_push_msg", null, values);
                // The returned URI is built from PushMsgDbHelper's content URI with the new row id
                // appended, not from the caller's URI, and observers are notified on that row URI;
                // a failed insert gives id -1.
                Uri insertId = ContentUris.withAppendedId(Uri.parse(PushMsgDbHelper.getContentUri()), newId);
                getContext().getContentResolver().notifyChange(insertId, null);
                return insertId;

            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is created here; the database is opened later by the first call to
        // getWritableDatabase.
        dbHelper = new PushMsgDbHelper2(getContext(), "push_msg.db", null, 5);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        // Queries also go through the writable database.
        database = dbHelper.getWritableDatabase();

        PushLog.logDebug("PushMsgProvider", "query uri: " + uri
                + ", projection: " + projection + ", selection: " + selection);
        UriMatcher uriMatcher = buildUriMatcher();
        switch (uriMatcher.match(uri)) {
            case TABLE_MESSAGE:
                Cursor cursor = database.query("t_push_msg", projection, selection, selectionArgs,
                        null, null, sortOrder);
                // Ties the cursor to the request URI, so change notifications sent on that URI
                // reach whoever holds it.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        database = dbHelper.getWritableDatabase();
        PushLog.logDebug("PushMsgProvider", "update uri: " + uri);
        UriMatcher uriMatcher = buildUriMatcher();
        switch (uriMatcher.match(uri)) {
            case TABLE_MESSAGE:
                // Returns the number of updated rows; unlike the other write operations, no change
                // notification is sent.
                return database.update("t_push_msg", values, selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }
}
