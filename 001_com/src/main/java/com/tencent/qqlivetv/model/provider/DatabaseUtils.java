package com.tencent.qqlivetv.model.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import db.convertor.ArrayConvertor;

import java.util.ArrayList;

/**
 * Synchronous operations on the app's content provider (see TVContentProvider). Call init first.
 */
public class DatabaseUtils {
    private static final String TAG = "DatabaseUtils";

    private static Context sContext;
    private static String sAuthority;

    public static void init(Context context, String authority) {
        sContext = context.getApplicationContext();
        sAuthority = authority;
    }

    public static Uri getUri(String tableName) {
        return Uri.parse("content://" + sAuthority + "/" + tableName);
    }

    /**
     * "column IN ('k1','k2')", each key escaped as an SQL string literal.
     */
    public static String getSelection(String column, ArrayList<String> keys) {
        StringBuilder builder = new StringBuilder(column).append(" IN (");
        if (keys != null) {
            for (int i = 0; i < keys.size(); i++) {
                if (i > 0) {
                    builder.append(',');
                }
                builder.append(android.database.DatabaseUtils.sqlEscapeString(keys.get(i)));
            }
        }
        return builder.append(')').toString();
    }

    private static ContentResolver getResolver() {
        return sContext.getContentResolver();
    }

    public static int bulkInsertSync(Uri uri, ContentValues[] values) {
        if (values == null || values.length == 0) {
            return 0;
        }
        try {
            return getResolver().bulkInsert(uri, values);
        } catch (Exception e) {
            DBLog.e(TAG, "bulkInsertSync failed: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Like bulkInsertSync, but rows that clash with existing ones replace them.
     */
    public static int bulkReplaceSync(Uri uri, ContentValues[] values) {
        if (values != null) {
            for (ContentValues value : values) {
                if (value != null) {
                    value.put("_sqlReplace", true);
                }
            }
        }
        return bulkInsertSync(uri, values);
    }

    public static int updateSync(Uri uri, String selection, String[] selectionArgs, ContentValues values) {
        try {
            return getResolver().update(uri, values, selection, selectionArgs);
        } catch (Exception e) {
            DBLog.e(TAG, "updateSync failed: " + e.getMessage());
        }
        return 0;
    }

    public static int deleteSync(Uri uri, String selection, String[] selectionArgs) {
        try {
            return getResolver().delete(uri, selection, selectionArgs);
        } catch (Exception e) {
            DBLog.e(TAG, "deleteSync failed: " + e.getMessage());
        }
        return 0;
    }

    /**
     * Returns null when the query fails.
     */
    public static <T> ArrayList<T> querySync(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder, ArrayConvertor<T> convertor) {
        Cursor cursor = null;
        try {
            cursor = getResolver().query(uri, projection, selection, selectionArgs, sortOrder);
            return cursor != null ? convertor.toList(cursor) : null;
        } catch (Exception e) {
            DBLog.e(TAG, "querySync failed: " + e.getMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
