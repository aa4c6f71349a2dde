/*
 * Reads byte values by key from one SQLite table through a shared database that opens on first
 * use. init must succeed before any load returns data. It takes the context from GameSettings, or
 * else the one given to setContext, and stores the database and table names that DbHelper and the
 * queries read. Loads return null while the database is not open, and they print query errors
 * instead of throwing them.
 */
package app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

public class LocalStorageHelper {
	private static DbHelper helper;
	private static volatile SQLiteDatabase database;
	private static volatile Context appContext;
	public static String dbName = "jsb.sqlite";
	public static String tableName = "data";

	/**
	 * Returns the first non-null value stored for the key, or null when there is none or the query
	 * fails.
	 */
	public static byte[] loadBytes(String key) {
		if (database == null)
			return null;

		byte[] resultBytes = null;
		try {
			String sql = "select " + "value" + " from " + tableName + " where key=?";
			String[] selectArgs = {key};

			Cursor cursor = database.rawQuery(sql, selectArgs);
			if (cursor != null) {
				// The loop stops as soon as a non-null blob is found.
				while (cursor.moveToNext() && resultBytes == null) {
					// 取第一条非空记录
					resultBytes = cursor.getBlob(cursor.getColumnIndex("value"));
				}
				cursor.close(); // 必须关闭Cursor，否则会导致内存泄漏
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultBytes;
	}

	/**
	 * Results line up with keys by index, and a key with no row stays null. An empty array gives a
	 * zero-length result, and a repeated key gets the value at every position where it appears.
	 */
	public static byte[][] loadBytesBatch(String[] keys) {
		if (database == null)
			return null;

		byte[][] resultBytes = null;
		try {
			resultBytes = new byte[keys.length][];
			if (keys.length > 0) {
				try {
					StringBuilder sql = new StringBuilder("select " + "key,value" + " from " + tableName + " where key in( ");
					// Builds one placeholder per key, so two keys give "where key in( ?,?)".
					for (int i = 0; i < keys.length; i++) {
						if (i != keys.length - 1)
							sql.append("?,");

						if (i == keys.length - 1)
							sql.append("?)");
					}

					Cursor cursor = database.rawQuery(sql.toString(), keys);
					if (cursor != null) {
						while (cursor.moveToNext()) {
							String rowKey = cursor.getString(cursor.getColumnIndex("key"));
							byte[] bytes = cursor.getBlob(cursor.getColumnIndex("value"));
							if (bytes != null && rowKey != null) {
								for (int j = 0; j < keys.length; j++) {
									if (rowKey.equals(keys[j]))
										resultBytes[j] = bytes;
								}
							}
						}
						cursor.close(); // 必须关闭Cursor，否则会导致内存泄漏
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return resultBytes;
	}

	/**
	 * Double-checked locking on the volatile database means only the first successful call opens
	 * it. After that, new names are ignored. If opening fails, database stays null and a later
	 * call tries again.
	 */
	public static boolean init(String dbName, String tableName) {
		if (database == null) {
			synchronized (LocalStorageHelper.class) {
	    		if (database == null) {
	    			if ((GameSettings.getContext() != null || appContext != null)) {
						LocalStorageHelper.dbName = dbName;
	    				LocalStorageHelper.tableName = tableName;
	    				helper = new DbHelper(GameSettings.getContext() == null ? appContext : GameSettings.getContext());
	    				try {
	    					database = helper.getWritableDatabase();
	    				} catch (SQLiteException e) {
	    					database = null;
	    				}
	    			}
	    		}
	    	}
		}
		return database != null;
	}

	public static void setContext(Context context) {
    	synchronized(LocalStorageHelper.class) {
    		appContext = context;
    	}
	}

	private static class DbHelper extends SQLiteOpenHelper {

		/**
		 * Reads the static dbName when constructed, which is why init sets the names before
		 * creating the helper.
		 */
		DbHelper(Context context) {
			super(context, dbName, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs only when the database file is first created. Version 1 and an empty onUpgrade
			// mean the schema never changes.
			db.execSQL("CREATE TABLE IF NOT EXISTS " + tableName + "(key TEXT PRIMARY KEY,value TEXT);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}
	}
}
