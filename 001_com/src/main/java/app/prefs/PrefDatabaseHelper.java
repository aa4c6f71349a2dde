/*
 * SQLite helper for the "sharePref" database, which holds one pref table with an integer row id
 * and text key and value columns.
 */
package app.prefs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PrefDatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;
    private static final String DB_NAME = "sharePref";

    public PrefDatabaseHelper(Context context) {
        // At version 1 with an empty onUpgrade, raising VERSION would leave the existing schema
        // unchanged.
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS keeps this harmless when the table already exists.
        db.execSQL("CREATE TABLE IF NOT EXISTS pref(_id INTEGER PRIMARY KEY, key TEXT , value TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
