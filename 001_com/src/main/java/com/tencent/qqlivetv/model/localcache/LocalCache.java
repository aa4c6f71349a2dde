/*
 * Key-value storage on the "data" table, reached through database request objects: reads use
 * sendRequestSync, while writes and deletes use sendRequest. Strings are stored as UTF-8 bytes,
 * and typed values as their text form. Every single-key call wraps its key in a one-element list
 * and goes through the batch methods. The typed getters parse the stored text and fall back to the
 * caller's default. checkHttpCache trims rows whose id starts with the HTTP cache prefix.
 */
package com.tencent.qqlivetv.model.localcache;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.DataPair;
import com.tencent.qqlivetv.model.provider.DatabaseUtils;
import com.tencent.qqlivetv.model.provider.request.DBDeleteRequest;
import com.tencent.qqlivetv.model.provider.request.DBQueryRequest;
import com.tencent.qqlivetv.model.provider.request.DBReplaceRequest;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class LocalCache {
    private static final String TAG = "LocalCache";

    /**
     * UTF-8 is a charset every Java runtime must support, so the UnsupportedEncodingException
     * branches below are not expected to run.
     */
    private static final String DEFAULT_ENCODE = "UTF-8";

    /**
     * Threshold for checkHttpCache: once more than 100 prefixed rows exist, they are cut back to
     * 50.
     */
    public static final int HTTP_CACHE_COUNT = 100;
    /**
     * Keys carrying this prefix are the only ones counted and trimmed by checkHttpCache.
     */
    public static final String HTTP_CACHE_HEADER = "httpcache:";

    /**
     * 得到字符串
     */
    public static String getItem(String key) {
        // An empty key logs an error and gives null; null also comes back when the key is missing
        // or its stored value is null.
        if (TextUtils.isEmpty(key)) {
            TVCommonLog.e(TAG, "getItem key can't empty.");
            return null;
        }
        String value = null;
        byte[] data = getByteItem(key);
        if (data != null) {
            try {
                value = new String(data, DEFAULT_ENCODE);
            } catch (UnsupportedEncodingException ex) {
                TVCommonLog.e(TAG, "getItem error: " + ex.getMessage());
            }
        }
        return value;
    }

    /**
     * 得到byte
     */
    public static byte[] getByteItem(String key) {
        byte[] value = null;
        if (!TextUtils.isEmpty(key)) {
            ArrayList<String> keyList = new ArrayList<String>();
            keyList.add(key);
            ArrayList<byte[]> list = getByteItemBatch(keyList);
            // getByteItemBatch returns either one entry per key or an empty list when no row
            // matched, so the size check separates the two; the entry itself may still be null.
            if (list.size() == 1) {
                value = list.get(0);
            }
        }
        return value;
    }

    /**
     * 插入key value，如果这个key已经存在，就替换value
     * value可以为空
     *
     * @param key   不可为空
     * @param value 可以为空
     */
    public static void setItem(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            TVCommonLog.e(TAG, "setItem key can't empty.");
            return;
        }
        byte[] data = null;
        try {
            // A null value stays null bytes rather than becoming an empty string, so a later
            // getItem returns null for it.
            if (value != null) {
                data = value.getBytes(DEFAULT_ENCODE);
            }
            // data is typed byte[], so this resolves to the byte[] overload; a bare null literal
            // here would be ambiguous between the two overloads.
            setItem(key, data);
        } catch (UnsupportedEncodingException ex) {
            TVCommonLog.e(TAG, "setItem error: " + ex.getMessage());
        }
    }

    /**
     * 插入key value，如果这个key已经存在，新值替换旧值
     * value可以为null
     *
     * @param key   不可为空
     * @param value 可以为空
     */
    public static void setItem(String key, byte[] value) {
        // Unlike the String overload, an empty key is ignored here without a log.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ArrayList<String> keyList = new ArrayList<String>();
        keyList.add(key);
        ArrayList<byte[]> valueList = new ArrayList<byte[]>();
        valueList.add(value);
        setByteItemBatch(keyList, valueList);
    }

    /**
     * 删除key，不管value是否为空
     *
     * @param key 不可为空
     */
    public static void removeItem(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        ArrayList<String> keyList = new ArrayList<String>();
        keyList.add(key);
        removeItemBatch(keyList);
    }

    /**
     * 清除所有数据
     */
    public static void clean() {
        // Sends a delete on the "data" table with no selection, unlike removeItemBatch, which
        // limits the delete by id.
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName("data");
        request.sendRequest();
    }

    /**
     * Two independent delete requests, one for "section_db" and one for "elder_section_db".
     */
    public static void cleanHomePageDB() {
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName("section_db");
        request.sendRequest();

        DBDeleteRequest request2 = new DBDeleteRequest();
        request2.setTableName("elder_section_db");
        request2.sendRequest();
    }

    /**
     * 批量获取字符串
     */
    public static ArrayList<String> getItemBatch(ArrayList<String> keys) {
        ArrayList<String> values = new ArrayList<String>();
        ArrayList<byte[]> items = getByteItemBatch(keys);
        // If no key matched at all, the result is empty rather than a list of nulls.
        if (items == null || items.size() == 0) {
            return values;
        }
        // Otherwise the output keeps one entry per requested key, in key order, with null for any
        // key that is missing or whose bytes are null.
        for (byte[] item : items) {
            String value = null;
            try {
                if (item != null) {
                    value = new String(item, DEFAULT_ENCODE);
                }
            } catch (UnsupportedEncodingException ex) {
                TVCommonLog.e(TAG, "getItemBatch error: " + ex.getMessage());
            }
            values.add(value);
        }
        return values;
    }

    /**
     * 批量获取byte
     */
    public static ArrayList<byte[]> getByteItemBatch(ArrayList<String> keys) {
        ArrayList<byte[]> object = new ArrayList<byte[]>();
        if (keys == null || keys.isEmpty()) {
            return object;
        }
        DBQueryRequest<DataPair> req = new DBQueryRequest<>();
        req.setTableName("data");
        req.setSelection(DatabaseUtils.getSelection("id", keys));
        // Blocks until the query returns.
        ArrayList<DataPair> list = req.sendRequestSync();
        if (list == null || list.isEmpty()) {
            return object;
        }
        // Rows come back in database order, so they are indexed by id and read back in key order.
        // Example: keys [a, b] with only b stored give [null, bytesOfB]; a key listed twice gets
        // the same value twice.
        HashMap<String, byte[]> hashMap = new HashMap<String, byte[]>();
        for (DataPair pair : list) {
            hashMap.put(pair.id, pair.value);
        }
        for (int i = 0; i < keys.size(); i++) {
            object.add(hashMap.get(keys.get(i)));
        }
        return object;
    }

    /**
     * 批量set key-value对
     * 和setByteItem一样，在key为null或者空时，不支持插入
     * 对于value，为null或者空是可以插入数据库的
     */
    public static void setItemBatch(ArrayList<String> keys, ArrayList<String> values) {
        if (keys == null || values == null || keys.isEmpty() || values.isEmpty()) {
            return;
        }
        // A size mismatch is only logged here, but setByteItemBatch then rejects it, so nothing is
        // written.
        if (keys.size() != values.size()) {
            TVCommonLog.e(TAG, "setItemBatch keys.size and values.size is not equal.");
        }
        ArrayList<byte[]> byteValues = new ArrayList<>();
        for (String value : values) {
            byte[] byteValue = null;
            if (value != null) {
                try {
                    byteValue = value.getBytes(DEFAULT_ENCODE);
                } catch (UnsupportedEncodingException ex) {
                    TVCommonLog.e(TAG, "setItemBatch error: " + ex.getMessage());
                }
            }
            // A value that fails to encode is stored as null.
            byteValues.add(byteValue);
        }
        setByteItemBatch(keys, byteValues);
    }

    /**
     * 批量插入key-value对，如果就已经存在，就替换value
     * 在key为null或者空时，不支持插入
     * 对于value，为null或者空是可以插入数据库的
     */
    public static void setByteItemBatch(ArrayList<String> keys, ArrayList<byte[]> values) {
        if (keys == null || values == null || keys.isEmpty() || values.isEmpty()) {
            return;
        }
        // Mismatched sizes abort the whole batch before anything is sent.
        if (keys.size() != values.size()) {
            TVCommonLog.e(TAG, "keys.size and values.size is not equal.");
            return;
        }

        ArrayList<DataPair> datas = new ArrayList<DataPair>();
        for (int i = 0; i < keys.size(); i++) {

            String key = keys.get(i);
            // Empty keys are skipped one by one while the rest are still written; if every key is
            // empty, an empty data list is still sent.
            if (TextUtils.isEmpty(key)) {
                continue;
            }

            byte[] value = values.get(i);
            DataPair msg = new DataPair();
            msg.id = key;
            msg.value = value;
            datas.add(msg);
        }

        // A replace request: a row with the same id gets the new value.
        DBReplaceRequest<DataPair> req2 = new DBReplaceRequest<>();
        req2.setTableName("data");
        req2.setDatas(datas);
        req2.sendRequest();
    }

    /**
     * 批量删除key，不管value是否为空
     */
    public static void removeItemBatch(ArrayList<String> keys) {
        if (keys == null || keys.isEmpty()) {
            return;
        }
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName("data");
        request.setSelection(DatabaseUtils.getSelection("id", keys));
        request.sendRequest();
    }

    public static boolean getItem(String key, boolean defaultValue) {
        boolean value = defaultValue;
        String item = getItem(key);
        if (!TextUtils.isEmpty(item)) {
            // parseBoolean gives true only for "true" in any letter case; any other non-empty
            // text, such as "yes", gives false rather than the default.
            value = Boolean.parseBoolean(item);
        }
        return value;
    }

    /**
     * Stores defaultValue as the text "true" or "false".
     */
    public static void setItem(String key, boolean defaultValue) {
        setItem(key, Boolean.toString(defaultValue));
    }

    public static int getItem(String key, int defaultValue) {
        int value = defaultValue;
        String item = getItem(key);
        if (!TextUtils.isEmpty(item)) {
            try {
                // Malformed or out-of-range text keeps the default: "12a" and "3000000000" both
                // throw NumberFormatException here.
                value = Integer.parseInt(item);
            } catch (NumberFormatException ex) {
                TVCommonLog.e(TAG, "setItem error: " + ex.getMessage());
            }
        }
        return value;
    }

    public static void setItem(String key, int defaultValue) {
        setItem(key, Integer.toString(defaultValue));
    }

    public static long getItem(String key, long defaultValue) {
        long value = defaultValue;
        String item = getItem(key);
        if (!TextUtils.isEmpty(item)) {
            try {
                // Same fallback for long: text that is not a valid long, such as "1.5", keeps the
                // default.
                value = Long.parseLong(item);
            } catch (NumberFormatException ex) {
                TVCommonLog.e(TAG, "setItem error: " + ex.getMessage());
            }
        }
        return value;
    }

    public static void setItem(String key, long defaultValue) {
        setItem(key, Long.toString(defaultValue));
    }

    public static double getItem(String key, double defaultValue) {
        double value = defaultValue;
        String item = getItem(key);
        if (!TextUtils.isEmpty(item)) {
            try {
                // Double.toString output such as "1.0E10" parses back, and "NaN" and "Infinity"
                // are accepted too.
                value = Double.parseDouble(item);
            } catch (NumberFormatException ex) {
                TVCommonLog.e(TAG, "setItem error: " + ex.getMessage());
            }
        }
        return value;
    }

    public static void setItem(String key, double defaultValue) {
        setItem(key, Double.toString(defaultValue));
    }

    /**
     * check http local cache count
     */
    public static void checkHttpCache() {
        DBQueryRequest<DataPair> request = new DBQueryRequest<>();
        request.setTableName("data");
        // LIKE with a trailing % matches every id that begins with the prefix.
        String s = "id like '" + HTTP_CACHE_HEADER + "%'";
        request.setSelection(s);
        // Rows are sorted by ascending data._id, so the rows with the lowest _id are the ones
        // deleted first.
        request.setSortOrder("data._id asc");
        request.setOnParseCompletedListener(new DBQueryRequest.Listener<DataPair>() {
            @Override
            public boolean onParseCompleted(ArrayList<DataPair> dataPairs)
            {
                // Trimming only happens above 100 rows; at exactly 100 nothing is removed.
                if (null != dataPairs && dataPairs.size() > HTTP_CACHE_COUNT) {
                    // 100 / 2 is integer division, so deleteCount is size minus 50. Example: 130
                    // rows give 80 deletions and leave 50; 101 rows give 51 deletions and also
                    // leave 50.
                    int deleteCount = dataPairs.size() - HTTP_CACHE_COUNT / 2;
                    TVCommonLog.i(TAG, "checkHttpCache remove out cache count=" + deleteCount);
                    ArrayList<String> keys = new ArrayList<String>(deleteCount);
                    Iterator<DataPair> it = dataPairs.iterator();
                    int count = 0;
                    // Collects the ids of the first deleteCount rows in sort order, then stops.
                    while (it.hasNext()) {
                        DataPair model = it.next();
                        keys.add(model.id);
                        count++;
                        if (count >= deleteCount) {
                            break;
                        }
                    }
                    // A single batch delete removes all collected ids at once.
                    removeItemBatch(keys);
                }
                return false;
            }
        });
        request.sendRequest();
    }
}
