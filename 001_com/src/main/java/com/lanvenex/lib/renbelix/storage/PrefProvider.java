package com.lanvenex.lib.renbelix.storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.prefs.PrefDatabaseHelper;

/**
 * Shares the key/value pairs of the "pref" table (PrefDatabaseHelper) across the app's processes.
 * ContentResolverWeaver reads and writes it with "key=?" selections.
 */
public class PrefProvider extends ContentProvider {
    private static final String TABLE = "pref";

    private PrefDatabaseHelper dbHelper;

    /**
     * The authority is the app's package name plus ".PrefProvider"; the manifest entry must match.
     */
    public static Uri getContentUri(Context context) {
        return Uri.parse("content://" + context.getPackageName() + ".PrefProvider/" + TABLE);
    }

    @Override
    public boolean onCreate() {
        dbHelper = new PrefDatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long rowId = db.insert(TABLE, null, values);
        return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(TABLE, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.update(TABLE, values, selection, selectionArgs);
    }
}
