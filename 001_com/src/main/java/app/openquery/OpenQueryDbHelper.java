/*
 * SQLiteOpenHelper that creates the open_query table in onCreate, which SQLiteOpenHelper runs when
 * the database file is first created. The caller supplies the database name, cursor factory and
 * schema version, and they pass straight to the superclass.
 */
package app.openquery;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 问询数据库表定义
 *
 */
public class OpenQueryDbHelper extends SQLiteOpenHelper {
    /**
     * Same string as the table name in OpenQueryContract's OPEN_QUERY_URI.
     */
    private static final String QUERY_TABLE_NAME = "open_query";
    public OpenQueryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Seven columns: an autoincrementing integer _id, which matches BaseColumns._ID, and six
        // TEXT columns; "if not exists" keeps the statement from failing when the table is already
        // present.
        String CREATE_TBALE = "create table if not exists " + QUERY_TABLE_NAME + " ( " +
                                                                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," + // 主键id
                                                                    "diuppa TEXT, " +
                                                                    "diresu TEXT, " +
                                                                    "epyt_diresu TEXT, " +
                                                                    "uaq TEXT, " +
                                                                    "scaleflg TEXT, " +
                                                                    "encrypt TEXT ) ";

        db.execSQL(CREATE_TBALE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
