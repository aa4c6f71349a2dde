/*
 * Holds KanTaSetting records in memory, keyed by cid, or by vid when cid is empty, so a record
 * with neither id is never stored. The map is static, so every instance of this manager reads and
 * writes the same entries. Each public method is synchronized. The batch methods loop over the
 * single-record methods, and the reads hand back either a copy of all records or a single entry.
 */
package com.tencent.qqlivetv.model.kanta.setting;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class KanTaSettingCacheManager {
    /**
     * 缓存map
     */
    private static final Map<String, KanTaSetting> CACHE_MAP = new HashMap();
    public static final String TAG = "KanTaSettingCacheManager";

    /**
     * 添加记录
     */
    public synchronized void addRecord(KanTaSetting kanTaSetting) {
        if (kanTaSetting != null) {
            TVCommonLog.i(TAG, "addRecord vid:" + kanTaSetting.vid + ",cid:" + kanTaSetting.cid);
            // cid wins over vid: a record with cid "c1" and vid "v1" is stored only under "c1", so
            // getRecordByKey("v1") does not find it.
            if (!TextUtils.isEmpty(kanTaSetting.cid)) {
                CACHE_MAP.put(kanTaSetting.cid, kanTaSetting);
            } else if (!TextUtils.isEmpty(kanTaSetting.vid)) {
                CACHE_MAP.put(kanTaSetting.vid, kanTaSetting);
            }

        }
    }

    /**
     * Builds one line per frame of the current thread's stack, formatted as file:line, two spaces,
     * then class::method.
     */
    private String getTraceString() {
        StringBuffer sb = new StringBuffer("");
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < trace.length; i++) {
            StackTraceElement temp = trace[i];
            String className = temp.getClassName();
            String methodName = temp.getMethodName();
            sb.append(temp.getFileName() + ":" + temp.getLineNumber() + "  " + className + "::" + methodName + "\n");
        }
        return sb.toString();
    }

    /**
     * 批量添加
     */
    public synchronized void addRecordBatch(ArrayList<KanTaSetting> list) {
        if (list != null && !list.isEmpty()) {
            for (KanTaSetting kanTaSetting : list) {
                // Calling the synchronized addRecord from here is allowed because Java monitors
                // are reentrant for the thread already holding the lock.
                addRecord(kanTaSetting);
            }
        }
    }

    /**
     * 删除记录
     */
    public synchronized void deleteRecord(KanTaSetting kanTaSetting) {
        // Uses the same cid-then-vid choice as addRecord, so the record passed must carry the ids
        // it was added with; a null argument throws NullPointerException when cid is read.
        if (!TextUtils.isEmpty(kanTaSetting.cid)) {
            CACHE_MAP.remove(kanTaSetting.cid);
        } else if (!TextUtils.isEmpty(kanTaSetting.vid)) {
            CACHE_MAP.remove(kanTaSetting.vid);
        }
    }

    /**
     * 批量删除
     */
    public synchronized void deleteRecordBatch(ArrayList<KanTaSetting> list) {
        if (list != null && !list.isEmpty()) {
            for (KanTaSetting kanTaSetting : list) {
                deleteRecord(kanTaSetting);
            }
        }
    }

    /**
     * 清除
     */
    public synchronized void cleanRecord() {
        CACHE_MAP.clear();
    }

    /**
     * 获取记录
     */
    public synchronized ArrayList<KanTaSetting> getRecord() {
        // values() is a live view, so it is copied; callers get a new list on each call, empty
        // rather than null when nothing is stored.
        Collection<KanTaSetting> collection = CACHE_MAP.values();
        if (collection.isEmpty()) {
            return new ArrayList<>();
        } else {
            return new ArrayList<>(collection);
        }
    }

    /**
     * 通过Key获取记录
     */
    public synchronized KanTaSetting getRecordByKey(String key) {
        // A null or empty key returns null without touching the map; a key that is not stored also
        // gives null.
        if (!TextUtils.isEmpty(key)) {
            return CACHE_MAP.get(key);
        } else {
            return null;
        }
    }

}
