/*
 * Caches watch-history records in two static maps shared by all instances: records with a cover id
 * keyed by that id, and records with only a vid keyed by the vid. The cover id decides the map on
 * add, delete and lookup. getRecord returns the cover-id records followed by the vid-only ones.
 */
package com.tencent.qqlivetv.model.record.cache;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HistoryCacheManager implements ICacheRecordManager {

  /**
   * 存放缓存的容器
   */
  private static final Map<String, VideoInfo> CACHE_MAP = new HashMap<>();

  private static final Map<String, VideoInfo> CACHE_MAP_FOR_SINGLE = new HashMap<>();

  @Override
  public synchronized void addRecord(VideoInfo playRecord) {
    if (playRecord != null) {
      if (!TextUtils.isEmpty(playRecord.c_cover_id)) {
        // 保留已缓存记录的儿童模式标记
        VideoInfo temp = CACHE_MAP.get(playRecord.c_cover_id);
        // Mutates the incoming record: if the entry it replaces had isChildMode 1, the new record
        // gets 1 too, so a refresh cannot clear the flag. An old value other than 1 leaves the new
        // value as given.
        if (temp != null && temp.isChildMode == 1) {
          playRecord.isChildMode = 1;
        }

        CACHE_MAP.put(playRecord.c_cover_id, playRecord);
      } else if (!TextUtils.isEmpty(playRecord.v_vid)) {
        // No child-mode carry-over here; a vid-only record simply replaces any earlier one with
        // the same vid.
        CACHE_MAP_FOR_SINGLE.put(playRecord.v_vid, playRecord);
      }
    }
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
    if (playRecord != null) {
      if (!TextUtils.isEmpty(playRecord.c_cover_id)) {
        CACHE_MAP.remove(playRecord.c_cover_id);
      } else if (!TextUtils.isEmpty(playRecord.v_vid)) {
        CACHE_MAP_FOR_SINGLE.remove(playRecord.v_vid);
      }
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
    CACHE_MAP_FOR_SINGLE.clear();
  }

  @Override
  public synchronized ArrayList<VideoInfo> getRecord() {
    ArrayList<VideoInfo> list = new ArrayList<>();
    list.addAll(CACHE_MAP.values());
    list.addAll(CACHE_MAP_FOR_SINGLE.values());
    return list;
  }

  @Override
  public synchronized VideoInfo getRecordByKey(String key) {
    // The key is looked up as a cover id only, so vid-only records are not found through this
    // method.
    return getRecordByCidOrVid(key, "");
  }

  @Override
  public synchronized VideoInfo getRecordByCidOrVid(String cid, String vid) {
    VideoInfo videoInfo = null;
    if (!TextUtils.isEmpty(cid)) {
      videoInfo = CACHE_MAP.get(cid);
    } else if (!TextUtils.isEmpty(vid)) {
      videoInfo = CACHE_MAP_FOR_SINGLE.get(vid);
    }
    return videoInfo;
  }
}
