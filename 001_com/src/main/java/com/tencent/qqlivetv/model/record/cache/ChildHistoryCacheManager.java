/*
 * Caches child-mode watch records in a static map shared by every instance. Each record is keyed
 * by its vid string joined to its datetime value, so one video watched at several times yields
 * several entries. Records without a vid are ignored on add and delete. Lookups take the same
 * joined key, and the cid/vid lookup is not supported and returns null.
 */
package com.tencent.qqlivetv.model.record.cache;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/*
 * 儿童观看记录缓存，以vid+datetime为key
 */
public class ChildHistoryCacheManager implements ICacheRecordManager {

  /**
   * 存放缓存的容器
   */
  private static final Map<String, VideoInfo> CACHE_MAP = new HashMap<>();

  @Override
  public synchronized void addRecord(VideoInfo playRecord) {
    if (playRecord != null && !TextUtils.isEmpty(playRecord.v_vid)) {
      // Plain concatenation, e.g. vid "v1" with datetime 20 gives key "v120"; a later record with
      // the same vid and datetime replaces the earlier one.
      String key = playRecord.v_vid + playRecord.datetime;
      TVCommonLog.i("ChildHistoryCacheManager", "addRecord vid : " + playRecord.v_vid + " datetime : " + playRecord.datetime);
      CACHE_MAP.put(key, playRecord);
    }
  }

  /**
   * Builds one line per frame of the current thread's stack, in the form "file:line
   * class::method".
   */
  private String getTraceString() {
    final StringBuffer traceInfo = new StringBuffer("");
    final StackTraceElement elements[] = Thread.currentThread().getStackTrace();
    for (int i = 0; i < elements.length; i++) {
      final StackTraceElement e = elements[i];
      final String clazz = e.getClassName();
      final String m = e.getMethodName();
      traceInfo.append(e.getFileName() + ":" + e.getLineNumber() + "  " + clazz + "::" + m + "\n");
    }
    return traceInfo.toString();
  }

  @Override
  public synchronized void addRecordBatch(ArrayList<VideoInfo> playRecordList) {
    if (playRecordList != null && !playRecordList.isEmpty()) {
      for (VideoInfo playRecord : playRecordList) {
        addRecord(playRecord);
      }
    }
  }

  @Override
  public synchronized void deleteRecord(VideoInfo playRecord) {
    if (playRecord != null && !TextUtils.isEmpty(playRecord.v_vid)) {
      // Uses the same key as addRecord, so removal needs both the vid and the datetime to match
      // the stored entry.
      String key = playRecord.v_vid + playRecord.datetime;
      CACHE_MAP.remove(key);
    }
  }

  @Override
  public synchronized void deleteRecordBatch(ArrayList<VideoInfo> playRecordList) {
    if (playRecordList != null && !playRecordList.isEmpty()) {
      for (VideoInfo playRecord : playRecordList) {
        deleteRecord(playRecord);
      }
    }
  }

  @Override
  public synchronized void cleanRecord() {
    CACHE_MAP.clear();
  }

  @Override
  public synchronized ArrayList<VideoInfo> getRecord() {
    // The values come back in hash-map order, not in insertion or time order.
    Collection infos = CACHE_MAP.values();
    return infos.isEmpty() ? new ArrayList<VideoInfo>() : new ArrayList<>(infos);
  }

  @Override
  public synchronized VideoInfo getRecordByKey(String key) {
    return !TextUtils.isEmpty(key) ? CACHE_MAP.get(key) : null;
  }

  @Override
  public VideoInfo getRecordByCidOrVid(String cid, String vid) {
    return null;
  }

}
