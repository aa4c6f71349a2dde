/*
 * Stores string, int, boolean and raw byte values by id, both in a shared static LRU cache and as
 * rows of the "data" table. Strings are held as UTF-8 bytes, and ints and booleans as their string
 * form. Reads check memory first and fall back to a direct table query, remembering misses with
 * the emptyBytes marker. Writes update memory and then save a row, and removals set the marker and
 * delete the row. trimHttpCache prunes rows whose id starts with "httpcache:".
 */
package app.localcache;

import android.database.DatabaseUtils;
import android.provider.BaseColumns;
import android.text.TextUtils;

import app.data3.ProviderWrapper;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.jce.Database.DataPair;

import data.request.BatchUpdateRequest;
import data.request.QueryRequest;
import data.request.UpdateRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * Key / blob cache kept in a memory LRU cache and in the "data" table.
 */
public class LocalCache2 {

    private static final String TAG = "LocalCache";

    private static final String TABLE_NAME = "data";

    private static final String ID_COLUMN = "id";

    /**
     * Shared by all callers; the 1 MiB limit is measured by ByteLruCache.sizeOf, so it bounds key
     * characters plus value bytes plus overhead.
     */
    public static final ByteLruCache cache = new ByteLruCache(
            1 * 1024 * 1024);

    // marks ids that are known to have no value
    public static final byte[] emptyBytes = new byte[0];

    /**
     * When more than 100 http cache rows exist, removes the oldest ones
     * so that only the newest 50 remain.
     */
    public static void trimHttpCache() {
        QueryRequest<DataPair> request = new QueryRequest<DataPair>();
        request.setTableName(TABLE_NAME);
        // Only ids starting with "httpcache:" count, and ascending _ID order puts the rows with
        // the lowest _ID first, which are the ones removed.
        request.setSelection(ID_COLUMN + " like 'httpcache:%'");
        request.setOrderBy(TABLE_NAME + "." + BaseColumns._ID + " asc");
        request.setCallback(new QueryRequest.ResultCallback<DataPair>() {

            @Override
            public boolean onResult(ArrayList<DataPair> list) {
                if(list == null || list.size() <= 100) {
                    return false;
                }
                // Example: 130 rows give removeCount 80, so the loop collects the first 80 ids and
                // 50 rows are kept.
                final int removeCount = list.size() - 50;
                TVCommonLog.i(TAG, "checkHttpCache remove out cache count="
                        + removeCount);
                int count = 0;
                ArrayList<String> removeIds = new ArrayList<String>(removeCount);
                for(DataPair item : list) {
                    removeIds.add(item.id);
                    count++;
                    if(count >= removeCount) {
                        break;
                    }
                }
                deleteByIds(removeIds);
                return false;
            }

        });
        // Starts the query through loadAsync; the deletion itself happens inside the callback.
        request.loadAsync();
    }

    public static byte[] getBytes(String id) {
        byte[] bytes = null;
        if(TextUtils.isEmpty(id)) {
            return bytes;
        }
        bytes = getCachedBytes(id);
        return bytes;
    }

    /**
     * Reads the row straight from the table without touching the memory cache; only the first
     * returned row is used, and only if its id matches exactly.
     */
    public static byte[] queryBytes(String id) {
        if (id == null)
            return null;
        byte[] bytes = null;

        QueryRequest<DataPair> request = new QueryRequest<DataPair>();
        request.setTableName(TABLE_NAME);
        request.setSelection(ID_COLUMN + " = " + DatabaseUtils.sqlEscapeString(id));
        boolean isLock = (ConfigManager.getInstance().getConfigIntValue(
                "db_query_lock", 1) == 1);
        ArrayList<DataPair> list = request.load(isLock);
        if (list != null && !list.isEmpty()) {
            DataPair item = list.get(0);
            if (TextUtils.equals(item.id, id)) {
                bytes = item.value;
            }
        }
        return bytes;
    }

    /**
     * On a memory miss the table is queried once, and the result, or the emptyBytes marker for a
     * missing row, is cached so later reads for the same id skip the query until the LRU evicts
     * the entry.
     */
    private static byte[] getCachedBytes(final String id) {
        if(TextUtils.isEmpty(id)) {
            return null;
        }
        byte[] ret = cache.get(id);
        if(ret != null) {
            // Compared by identity: only the shared marker means no value, and any other
            // zero-length array is returned as it is.
            if(ret == emptyBytes) {
                ret = null;
            }
        } else {
            ret = queryBytes(id);
            if(ret == null) {
                cache.put(id, emptyBytes);
            } else {
                cache.put(id, ret);
            }
        }
        return ret;
    }

    /**
     * Returns defValue when the stored string is missing, empty or not a valid int.
     */
    public static int getInt(String key, int defValue) {
        int rv = defValue;
        String v = getString(key);
        if (!TextUtils.isEmpty(v))
            try {
                rv = Integer.parseInt(v);
            } catch (NumberFormatException e) {
                TVCommonLog.e(TAG, "setItem error: " + e.getMessage());
            }
        return rv;
    }

    public static String getString(String key) {
        if (TextUtils.isEmpty(key)) {
            TVCommonLog.e(TAG, "getItem key can't empty.");
            return null;
        }
        String rv = null;
        byte[] data = getBytes(key);

        if (data != null) {
            try {
                rv = new String(data, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                TVCommonLog.e(TAG, "getItem error: " + e.getMessage());
            }
        }

        return rv;
    }

    /**
     * Any non-empty value other than "true" (ignoring case) gives false, not defValue.
     */
    public static boolean getBoolean(String key, boolean defValue) {
        boolean rv = defValue;
        String v = getString(key);
        if (!TextUtils.isEmpty(v))
            rv = Boolean.parseBoolean(v);
        return rv;
    }

    public static void remove(String id) {
        if(TextUtils.isEmpty(id)) {
            return;
        }
        evict(id);
    }

    public static void deleteByIds(ArrayList<String> list) {
        if(list == null || list.isEmpty()) {
            return;
        }
        UpdateRequest request = new UpdateRequest();
        request.setTableName(TABLE_NAME);
        request.setWhere(ProviderWrapper.buildInClause(ID_COLUMN, list));
        request.delete();
    }

    private static void deleteById(String id) {
        UpdateRequest request = new UpdateRequest();
        request.setTableName(TABLE_NAME);
        request.setWhere(ID_COLUMN + " = " + DatabaseUtils.sqlEscapeString(id));
        request.delete();
    }

    private static void evict(final String id) {
        // Storing the marker instead of dropping the key stops the next read from querying the
        // table for a row that is being deleted.
        cache.put(id, emptyBytes);
        deleteById(id);
    }

    private static void saveToDb(final String id, final byte[] data) {
        ArrayList<DataPair> list = new ArrayList<DataPair>();
        DataPair item = new DataPair();
        item.id = id;
        item.value = data;
        list.add(item);
        BatchUpdateRequest<DataPair> request = new BatchUpdateRequest<DataPair>();
        request.setTableName(TABLE_NAME);
        request.setList(list);
        request.save();
    }

    /**
     * Memory only, nothing is written to the table; null becomes the marker because LruCache
     * rejects null values, and a null id makes LruCache.put throw.
     */
    public static void putMemory(String id, byte[] value) {
        if(value == null) {
            value = emptyBytes;
        }
        cache.put(id, value);
    }

    public static void putInt(String key, int value) {
        putString(key, Integer.toString(value));
    }

    public static void putString(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            TVCommonLog.e(TAG, "setItem key can't empty.");
            return;
        }

        try {
            // A null value is passed on as null bytes, which putMemory turns into the marker, so a
            // later getString returns null.
            putBytes(key, (value == null ? null : value.getBytes("UTF-8")));

        } catch (UnsupportedEncodingException e) {
            TVCommonLog.e(TAG, "setItem error: " + e.getMessage());
        }
    }

    public static void putBoolean(String key, boolean value) {
        putString(key, Boolean.toString(value));
    }

    public static void putBytes(String id, byte[] data) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        // Memory is updated before the table so reads through getBytes see the new value from the
        // cache.
        putMemory(id, data);
        saveToDb(id, data);
    }
}
