/*
 * Stores string preferences as key/value rows in the PrefProvider content provider. savePref reads
 * the current value with getPref, then inserts a row if none was found or updates the existing row
 * otherwise. Both writes use a dedicated ContentProviderClient when ProviderSwitch is on and a
 * client can be acquired, and fall back to the plain ContentResolver otherwise.
 */
package app.prefs;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.storage.PrefProvider;
import com.lanvenex.lib.renbelix.util.RenbeLixLog;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qmethod.pandoraex.monitor.ContactsMonitor;

import app.provider2.ProviderClientFactory;
import app.provider2.ProviderSwitch;

public class ContentResolverWeaver {
	/**
	 * With the switch off or no client, the ContentResolver result is returned as is; a
	 * RemoteException from the client yields null.
	 */
	public static Uri insertWithProvider(ContentResolver cr, Uri uri, ContentValues values) {
		boolean switchOn = ProviderSwitch.isEnabled();
		if (!switchOn) {
			return cr.insert(uri, values);
		}
		ContentProviderClient provider = ProviderClientFactory.acquireClient(uri);
		if (provider == null) {
			return cr.insert(uri, values);
		}

		try {
			return provider.insert(uri, values);
		} catch (RemoteException e) {
			TVCommonLog.e("ContentResolverWeaver", e);
		} finally {
			// ContentProviderClient.close exists from API 24 (N); older releases offer only
			// release.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				provider.close();
			} else {
				provider.release();
			}
		}
		return null;
	}

	/**
	 * Same flow as insertWithProvider; -1 tells a remote failure apart from an update that matched
	 * zero rows.
	 */
	public static int updateWithProvider(ContentResolver cr, Uri uri, ContentValues values,
										 String selection, String[] selectionArgs) {
		boolean switchOn = ProviderSwitch.isEnabled();
		if (!switchOn) {
			return cr.update(uri, values, selection, selectionArgs);
		}
		ContentProviderClient provider = ProviderClientFactory.acquireClient(uri);
		if (provider == null) {
			return cr.update(uri, values, selection, selectionArgs);
		}

		try {
			return provider.update(uri, values, selection, selectionArgs);
		} catch (RemoteException e) {
			TVCommonLog.e("ContentResolverWeaver", e);
		} finally {
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				provider.close();
			} else {
				provider.release();
			}
		}
		return -1;
	}

	private static void insertPref(Context context, String key, String value) {
		final Uri uri = PrefProvider.getContentUri(context);
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);

		if (context != null) {
			insertWithProvider(context.getContentResolver(), uri, values);
		}
	}

	private static void updatePref(Context context, String key, String value) {
		final Uri uri = PrefProvider.getContentUri(context);
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);

		// Matches on the key column only, so every row with this key gets the new value.
		if (context != null) {
			updateWithProvider(context.getContentResolver(), uri, values, "key=?",
					new String[]{key});
		}
	}

	/**
	 * A stored empty string counts as absent: saving "b" over key "a" holding "" takes the insert
	 * path and adds a second row. Any Throwable is swallowed, so the caller gets no sign of
	 * failure.
	 */
	public static void savePref(Context context, String key, String value) {
		try {
			// 键不可为空
			if (!TextUtils.isEmpty(key)) {
				// 查找数据库中是否有此key对应值
				String values = getPref(context, key);
				if (TextUtils.isEmpty(values)) {
					insertPref(context, key, value);
				} else {
					updatePref(context, key, value);
				}
			} else {
				RenbeLixLog.error("key can not be null !");
			}
		} catch (Throwable throwable) {

		}
	}

	/**
	 * Returns null for a null context, an empty key, a null cursor or no match; with several rows
	 * for one key, the loop leaves the last row's value.
	 */
	public static String getPref(Context context, String key) {
		String value = null;
		final Uri uri = PrefProvider.getContentUri(context);

		if (context != null) {
			final String where = "key=?";
			final String[] selectionArgs = new String[]{key};

			if (TextUtils.isEmpty(key)) {
				return null;
			}

			// Only the value column is selected, so getString(0) reads it.
			Cursor cursor = ContactsMonitor.query(
					context.getContentResolver(),
					uri,
					new String[]{"value"},
					where,
					selectionArgs,
					null
			);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					value = cursor.getString(0);
				}
				cursor.close();
			}
		}

		return value;
	}
}
