// Stand-in for the cocos2d-x engine's Cocos2dxLocalStorage: the engine's key-value table in an SQLite database of the app.
package org.cocos2dx.lib;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class Cocos2dxLocalStorage {

    private static Context sContext;
    private static SQLiteDatabase sDatabase;
    private static String sTableName;

    private Cocos2dxLocalStorage() {
    }

    public static void setApplicationContext(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Opens (creating if needed) the database and its key-value table; false if that fails. */
    public static synchronized boolean init(String dbName, final String tableName) {
        if (sContext == null) {
            return false;
        }
        try {
            SQLiteOpenHelper helper = new SQLiteOpenHelper(sContext, dbName, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS \"" + tableName + "\" (key TEXT PRIMARY KEY, value BLOB)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            sDatabase = helper.getWritableDatabase();
            sDatabase.execSQL("CREATE TABLE IF NOT EXISTS \"" + tableName + "\" (key TEXT PRIMARY KEY, value BLOB)");
            sTableName = tableName;
            return true;
        } catch (RuntimeException e) {
            sDatabase = null;
            return false;
        }
    }

    /** The stored value's bytes, or null when the key is absent. */
    public static synchronized byte[] getByteItem(String key) {
        if (sDatabase == null) {
            return null;
        }
        try (Cursor c = sDatabase.query("\"" + sTableName + "\"", new String[] {"value"}, "key=?", new String[] {key},
                null, null, null)) {
            if (!c.moveToFirst() || c.isNull(0)) {
                return null;
            }
            return c.getType(0) == Cursor.FIELD_TYPE_STRING ? c.getString(0).getBytes() : c.getBlob(0);
        }
    }
}
