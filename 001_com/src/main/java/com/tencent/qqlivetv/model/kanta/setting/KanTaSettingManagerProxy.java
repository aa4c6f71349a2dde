/*
 * Lazily created singleton that owns one KanTaSettingCacheManager and adds a cap of 50 records on
 * top of it. addRecord rejects records with neither cid nor vid, evicts one entry when the cap is
 * reached, stamps time_stamp with System.nanoTime, then stores the record. The other methods
 * delegate directly.
 */
package com.tencent.qqlivetv.model.kanta.setting;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.ArrayList;

public class KanTaSettingManagerProxy {
    private static final String TAG = "KanTaSettingManagerProxy";

    /**
     * 该类的实例
     */
    private static volatile KanTaSettingManagerProxy sInstance = null;

    /**
     * 内存缓存管理类对象
     */
    private KanTaSettingCacheManager mCacheRecordManage = null;

    /**
     * 内存缓存
     * 禁止外界直接new
     */
    private KanTaSettingManagerProxy(boolean async) {
        TVCommonLog.i(TAG, "init start, " + async);
        mCacheRecordManage = new KanTaSettingCacheManager();
        TVCommonLog.i(TAG, "init end");
    }

    /**
     * 获取类实例
     *
     * @return 返回实例
     */
    public static KanTaSettingManagerProxy getInstance(boolean async) {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two racing threads from both constructing one.
        if (null == sInstance) {
            synchronized (KanTaSettingManagerProxy.class) {
                if (null == sInstance) {
                    sInstance = new KanTaSettingManagerProxy(async);
                }
            }
        }
        return sInstance;
    }

    private static final int MAX_RECORD_COUNT = 50;
    /**
     * 添加记录，达到上限时先删除一条
     */
    public void addRecord(KanTaSetting record) {
        if ((record != null) && (!TextUtils.isEmpty(record.cid) || !TextUtils.isEmpty(record.vid))) {
            ArrayList<KanTaSetting> recordList = getRecord();
            // With 50 stored, the first element of the getRecord copy is removed. That list
            // follows HashMap order, so the removed record need not be the oldest. If the new key
            // already exists, the replace that follows leaves 49 records.
            if (recordList != null && recordList.size() >= MAX_RECORD_COUNT){
                int deleteCount = 1;
                deleteRecord(recordList.get(deleteCount -1));
            }
            TVCommonLog.i(TAG, "addRecord cid = " + record.cid + " vid = " + record.vid);
            // nanoTime measures elapsed time from an arbitrary origin, so time_stamp values
            // compare only within one process run and are not wall-clock times.
            record.time_stamp = System.nanoTime();
            mCacheRecordManage.addRecord(record);
        } else {
            TVCommonLog.i(TAG, "addRecord record is null or cid is null and vid is null.");
        }
    }

    /**
     * 删除单个记录
     */
    public void deleteRecord(KanTaSetting record) {
        // record must be non-null; the log line dereferences it before delegating.
        TVCommonLog.i(TAG, "deleteRecord cid= " + record.cid + ",vid" + record.vid);
        mCacheRecordManage.deleteRecord(record);
    }

    /**
     * 清空记录
     */
    public void cleanRecord() {

        mCacheRecordManage.cleanRecord();
    }

    /**
     * 获取记录
     */
    public ArrayList<KanTaSetting> getRecord() {
        return mCacheRecordManage.getRecord();
    }

    /**
     * 根据ID获取记录
     */
    public KanTaSetting getRecordById(String id) {
        return mCacheRecordManage.getRecordByKey(id);
    }
}
