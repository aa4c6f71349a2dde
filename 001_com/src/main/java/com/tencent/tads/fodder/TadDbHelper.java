/*
 * Singleton SQLite helper for "omgad.db", which holds one "splash" table with one row per cached
 * resource keyed by a unique vid. The static helpers catch every Throwable and report failure as
 * null, -1 or nothing, so callers must check these results.
 */
package com.tencent.tads.fodder;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.utility.AppInfo;

public class TadDbHelper extends SQLiteOpenHelper {

    /**
     * vid is NOT NULL UNIQUE, so inserting a second row with the same vid fails and insert2
     * returns -1.
     */
    private String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS splash (" + "_id integer primary key autoincrement, " + "url varchar(" + 256 + ")," + "vid varchar(" + 64 +") NOT NULL UNIQUE," + "size integer," + "time long," + "md_abs varchar(" + 32 +")," +
            "progress integer)";

    private static TadDbHelper instance;

    static {
        // Runs at class load, so a context must already be set in AdCoreUtils or AppInfo before
        // the helper is first touched.
        instance = new TadDbHelper(AdCoreUtils.CONTEXT == null?AppInfo.getApplicationContext():AdCoreUtils.CONTEXT);
    }

    private TadDbHelper(Context context) {
        // Raising this version number makes SQLite call onUpgrade, which discards every stored
        // row.
        super(context, "omgad.db", null, 10);
    }

    public static TadDbHelper getInstance() {
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            database.execSQL(this.CREATE_TABLE_SQL);
        } catch (Throwable e) {
            try {
                // Tries once more before giving up. The log records the first exception, not the
                // second.
                database.execSQL(this.CREATE_TABLE_SQL);
            } catch (Throwable e1) {
                AdLogger.e("TadDBHelper", "create db error.", e);
            }

        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        AdLogger.d("TadDBHelper", "onUpgrade, oldVersion: " + oldVersion + ", newVersion: " + newVersion);

        try {
            String tableName = "splash";
            // An upgrade keeps no data: the table is dropped and then created again empty.
            database.execSQL("DROP TABLE " + tableName);
            AdLogger.d("TadDBHelper", "onUpgrade, drop old table, tableName: splash");
            database.execSQL(this.CREATE_TABLE_SQL);
            AdLogger.d("TadDBHelper", "onUpgrade, create new table, tableName: splash");
        } catch (Throwable e) {
            AdLogger.e("TadDBHelper", "upgrade db error.", e);
        }

    }

    public static Cursor query2(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        SQLiteDatabase database = null;

        try {
            database = instance.getReadableDatabase();
            // The caller owns the returned cursor and must close it. A null result means the query
            // failed.
            return database.query("splash", columns, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Throwable e) {
            return null;
        }
    }


    public static long insert2(ContentValues values) {
        try {
            SQLiteDatabase database = instance.getWritableDatabase();
            // Returns the new row id, or -1 when the insert fails or throws.
            return database.insert("splash", (String)null, values);
        } catch (Throwable e) {
            AdLogger.e("TadDBHelper", "insert error.", e);
            return -1L;
        }
    }

    public static void update2(ContentValues values, String whereClause, String[] whereArgs) {
        try {
            SQLiteDatabase database = instance.getWritableDatabase();
            String tableName = "splash";
            // The count of changed rows is dropped, and an update that matches no vid changes
            // nothing without any error.
            database.update(tableName, values, whereClause, whereArgs);
        } catch (Throwable e) {
            ;
        }

    }

    public static int delete2(String whereClause, String[] whereArgs) {
        try {
            SQLiteDatabase database = instance.getWritableDatabase();
            // Returns the number of rows deleted, or -1 on failure.
            return database.delete("splash", whereClause, whereArgs);
        } catch (Throwable e) {
            return -1;
        }
    }
}
