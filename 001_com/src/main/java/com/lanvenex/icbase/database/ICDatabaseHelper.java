/*
 * Keeps one SQLiteOpenHelper for the local database ic.db, which holds a report_table of event
 * names and their properties text. Callers get the single instance through getInstance, then write
 * rows with insert, read them back as IEntryDTO objects with query, and remove them with delete.
 * Each call opens the database through SQLiteOpenHelper when it needs it.
 */
package com.lanvenex.icbase.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.icbase.log.ICLog;

import java.util.ArrayList;
import java.util.List;

public class ICDatabaseHelper extends SQLiteOpenHelper {

    /**
     * The instance is built on the first call, when the JVM initializes Holder, so ICAppContext
     * must already hold a main context by then.
     */
    public static ICDatabaseHelper getInstance() {
        return Holder.INSTANCE;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_REQUEST_RECORD_TABLE = "CREATE TABLE "+
                "report_table" + " (" +
                ReportEntry._ID + " INTEGER PRIMARY KEY," +
                "event_name" +" TEXT," +
                "properties" +" TEXT" + ")";

        db.execSQL(CREATE_REQUEST_RECORD_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops report_table with all its stored rows and recreates it empty.
        db.execSQL("DROP TABLE IF EXISTS " + "report_table");
        onCreate(db);
    }

    private ICDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public void insert(String table, String nullColumnHack, ContentValues values) {
        // A blank table name, or null or empty values, makes this call do nothing.
        if (!TextUtils.isEmpty(table) && values != null && values.size() > 0) {
            SQLiteDatabase db = getWritableDatabase();
            if (db == null) {
                return;
            }
            db.insert(table, nullColumnHack, values);
        }
    }

    public <T extends IEntryDTO> List<T> query(Class<T> cls, String table, String[] columns, String selection, String[] selectionArgs, String sortOrder) {
        List<T> list = null;
        // Returns null, not an empty list, for a blank table, missing columns, no database, no
        // cursor or zero rows; cls needs a no-argument constructor that newInstance can call.
        if (!TextUtils.isEmpty(table) && columns != null && columns.length > 0) {
            SQLiteDatabase db = getReadableDatabase();
            if (db == null) {
                return null;
            }
            Cursor cursor = db.query(table, columns, selection, selectionArgs, null, null, sortOrder);
            if (cursor == null) {
                return null;
            }
            if (cursor.getCount() > 0) {
                list = new ArrayList<>(cursor.getCount());
                while (cursor.moveToNext()) {
                    T record = newInstance(cls);
                    record.parse(cursor);
                    list.add(record);
                }
            }
            cursor.close();
        }
        return list;
    }

    /**
     * Reflection failures are logged and turn into a null result.
     */
    private <T> T newInstance(Class<T> cls) {
        try {
            return cls.newInstance();
        } catch (IllegalAccessException e) {
            ICLog.e("ICDatabaseHelper", "error=" + e.getMessage());
        } catch (InstantiationException e) {
            ICLog.e("ICDatabaseHelper", "error=" + e.getMessage());
        }
        return null;
    }

    /**
     * Returns the number of rows removed, or 0 when no database is available; a null whereClause
     * removes every row.
     */
    public int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();
        if (db == null) {
            return 0;
        }
        return db.delete(table, whereClause, whereArgs);
    }

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "ic.db";

    private static class Holder {
        static ICDatabaseHelper INSTANCE = new ICDatabaseHelper(ICAppContext.getMainContext());
    }
}
