/*
 * Content provider for the open_query table in opendata.db, built on BaseContentProvider's hooks.
 * parseQueryInfo routes every supported URI to that one table, and getDatabaseHelper supplies a
 * shared OpenQueryDbHelper. Insert, bulkInsert and update pass each non-null column value through
 * UrlEncryptHelper.encryptUrl as a string and add an "encrypt" column recording whether encryption
 * is enabled. Reads return a null cursor unless OpenPermissionCheck allows them, while delete only
 * logs and delegates.
 */
package com.tencent.qqlivetv.model.open;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.qqlivetv.model.provider.BaseContentProvider;

import app.galdazo.UrlEncryptHelper;
import app.galdazo.OpenPermissionCheck;

import app.openquery.OpenQueryContract;
import app.openquery.OpenQueryDbHelper;

import app.data3.Log2;

import java.util.Arrays;
import java.util.Map;

public class OpenCommonQueryProvider extends BaseContentProvider {

    /**
     * Code 1 is the table URI or the table plus one segment, and code 2 is a numeric segment
     * followed by another segment. For example, open_query/abc gives 1 and open_query/12/x gives
     * 2; other URIs get NO_MATCH.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        uriMatcher.addURI(OpenQueryContract.AUTHORITY, "open_query", 1);
        uriMatcher.addURI(OpenQueryContract.AUTHORITY, "open_query/#/", 2);

        uriMatcher.addURI(OpenQueryContract.AUTHORITY, "open_query/*", 1);
        uriMatcher.addURI(OpenQueryContract.AUTHORITY, "open_query/#/*", 2);
    }

    private volatile OpenQueryDbHelper dbHelper;


    public OpenCommonQueryProvider() {
    }

    /**
     * Returns a new ContentValues and leaves the caller's untouched. Nulls stay null, and other
     * values become encrypted strings via toString, so an Integer 5 is stored as the encryption of
     * "5". The encrypt flag is put after the loop, so it is not encrypted and replaces any caller
     * value under that key.
     */
    private ContentValues encryptValues(ContentValues values) {
        if (values == null) {
            return null;
        }
        ContentValues cv = new ContentValues();
        for (Map.Entry<String, Object> object : values.valueSet()) {
            if (object.getValue() == null) {
                cv.putNull(object.getKey());
                continue;
            }
            String value = object.getValue().toString();
            String data = UrlEncryptHelper.encryptUrl(value);
            cv.put(object.getKey(), data);
        }
        cv.put("encrypt",
                String.valueOf(OpenPermissionCheck.getInstance().isEncryptEnabled()));
        return cv;
    }

    /**
     * Unlike encryptValues, this rewrites each caller ContentValues in place and puts that same
     * object into the new array; null values are skipped rather than re-put.
     */
    private ContentValues[] encryptValuesArray(ContentValues[] values) {
        if (values == null) {
            return null;
        }
        ContentValues[] cvs = new ContentValues[values.length];
        for (int i = 0; i < values.length; ++i) {
            ContentValues cv = values[i];
            for (Map.Entry<String, Object> object : cv.valueSet()) {
                if (object.getValue() == null) {
                    continue;
                }
                String value = object.getValue().toString();
                String data = UrlEncryptHelper.encryptUrl(value);
                cv.put(object.getKey(), data);
            }
            cv.put("encrypt",
                    String.valueOf(OpenPermissionCheck.getInstance().isEncryptEnabled()));
            cvs[i] = cv;
        }
        return cvs;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        Log2.info("OpenCommonQueryProvider", "bulkInsert uri=" + uri + " values.length=" + values.length);
        return super.bulkInsert(uri, encryptValuesArray(values));
    }

    @Override
    protected QueryInfo parseQueryInfo(Uri uri, String selection,
                                       String[] selectionArgs) {
        // Both match codes get the same table, id column and base URI, and the item/dir
        // distinction only matters to getType. Unknown URIs throw IllegalArgumentException.
        QueryInfo queryInfo = super.parseQueryInfo(uri, selection, selectionArgs);
        queryInfo.databaseName = "opendata.db";
        String id = null;
        int match = uriMatcher.match(uri);
        switch (match) {
            case 2:
            case 1:
                queryInfo.tableName = "open_query";
                queryInfo.idColumn = "_id";
                queryInfo.queryTable = "open_query";
                queryInfo.baseUri = OpenQueryContract.OpenQuery.OPEN_QUERY_URI;
                break;
            default:
                throw new IllegalArgumentException("The uri '" + uri + "' is not supported by this ContentProvider");
        }
        Log2.info("OpenCommonQueryProvider", "getQueryParams uri=" + uri + " match=" + match
                + " selection=" + queryInfo.selection + " idColumn=" + queryInfo.idColumn
                + " table=" + queryInfo.tableName + " id=" + id
                + " groupBy=" + uri.getQueryParameter("QUERY_GROUP_BY")
                + " having=" + uri.getQueryParameter("QUERY_HAVING")
                + " limit=" + uri.getQueryParameter("QUERY_LIMIT"));

        // Set after the log line, so the logged selection is the one from the base class, while
        // the returned QueryInfo carries the caller's raw selection.
        queryInfo.selection = selection;
        return queryInfo;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log2.info("OpenCommonQueryProvider", "delete uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));
        return super.delete(uri, selection, selectionArgs);
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(String databaseName) {
        if (TextUtils.isEmpty(databaseName)) {
            throw new IllegalArgumentException("database name invalid");
        }
        // Double-checked creation under the class lock with version 1. The first databaseName
        // wins, and later names are ignored until shutdown clears the helper.
        if (dbHelper == null) {
            synchronized (OpenCommonQueryProvider.class) {
                if (dbHelper == null) {
                    dbHelper = new OpenQueryDbHelper(getContext(), databaseName, null, 1);
                }
            }
        }
        return dbHelper;
    }

    @Override
    public String getType(Uri uri) {
        int match = uriMatcher.match(uri);
        switch (match) {
            case 1:
                // MIME types follow Android's dir/item convention; an unmatched URI returns null
                // rather than throwing.
                return "vnd.android.cursor.dir/open_query";
            case 2:
                return "vnd.android.cursor.item/open_query";
        }
        return null;
    }

    @Override
    protected boolean shouldThrow() {
        return false;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log2.info("OpenCommonQueryProvider", "insert uri=" + uri + " values=" + values);
        return super.insert(uri, encryptValues(values));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // getCallingPackage exists from API 19 (KITKAT), so the per-caller check runs only there.
        // A second check with an empty package name runs on every version, and either refusal
        // returns null instead of a cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!OpenPermissionCheck.getInstance().canSyncChMta(getCallingPackage())) {
                return null;
            }
        }
        if (!OpenPermissionCheck.getInstance().canSyncChMta("")) {
            return null;
        }
        Log2.info("OpenCommonQueryProvider", "query uri=" + uri + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs) + " sortOrder=" + sortOrder
                + " groupBy=" + uri.getQueryParameter("QUERY_GROUP_BY")
                + " having=" + uri.getQueryParameter("QUERY_HAVING")
                + " limit=" + uri.getQueryParameter("QUERY_LIMIT"));
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    @SuppressLint("Override")
    public void shutdown() {
        // Closes and clears the helper under the same lock getDatabaseHelper uses, so a later
        // access reopens it.
        synchronized (OpenCommonQueryProvider.class) {
            if (dbHelper != null) {
                dbHelper.close();
                dbHelper = null;
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log2.info("OpenCommonQueryProvider", "update uri=" + uri + " values=" + values + " selection=" + selection + " selectionArgs=" + Arrays.toString(selectionArgs));
        // Only the values are encrypted; selection and selectionArgs reach the base class
        // unchanged.
        return super.update(uri, encryptValues(values), selection, selectionArgs);
    }
}
