package com.tencent.qqlivetv.model.record.cache;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Keeps insertion order in a list and key lookups in a map, keyed by cover id when present,
 * otherwise by vid.
 */
public class BlackListCacheManager implements ICacheRecordManager {
  private final Map<String, VideoInfo> CACHE_MAP = new HashMap<>();
  private final List<VideoInfo> CACHE_LIST = new LinkedList<>();


  @Override
  public synchronized void addRecord(VideoInfo playRecord) {
    if (playRecord != null) {

      // 避免重复
      Boolean hasRepeat = false;
      // A record with a cover id is a duplicate only by cover id; without one it matches by vid,
      // and with neither it is never a duplicate.
      for (VideoInfo temp : CACHE_LIST) {
        if (TextUtils.isEmpty(playRecord.c_cover_id)) {
          if (!TextUtils.isEmpty(playRecord.v_vid) && TextUtils.equals(temp.v_vid, playRecord.v_vid)) {
            hasRepeat = true;
          }
        } else if (TextUtils.equals(temp.c_cover_id, playRecord.c_cover_id)) {
          hasRepeat = true;
        }
      }
      if (!hasRepeat) {
        CACHE_LIST.add(playRecord);
      }

      // A duplicate never replaces a map entry, so the map holds the same object as the list. A
      // vid-only duplicate of a record kept under its cover id still gets its own vid entry, so a
      // lookup by that vid finds it.
      if (!TextUtils.isEmpty(playRecord.c_cover_id)) {
        if (!hasRepeat) {
          CACHE_MAP.put(playRecord.c_cover_id, playRecord);
        }
      } else if (!TextUtils.isEmpty(playRecord.v_vid)
          && (!hasRepeat || !CACHE_MAP.containsKey(playRecord.v_vid))) {
        CACHE_MAP.put(playRecord.v_vid, playRecord);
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
        VideoInfo deleteInfo = CACHE_MAP.remove(playRecord.c_cover_id);
        // Removes from the list the object held by the map; addRecord keeps that the same object
        // as the list entry.
        CACHE_LIST.remove(deleteInfo);
      } else if (!TextUtils.isEmpty(playRecord.v_vid)) {
        VideoInfo deleteInfo = CACHE_MAP.remove(playRecord.v_vid);
        CACHE_LIST.remove(deleteInfo);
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
    CACHE_LIST.clear();
    CACHE_MAP.clear();
  }

  @Override
  public synchronized ArrayList<VideoInfo> getRecord() {
    return CACHE_LIST.isEmpty() ? new ArrayList<VideoInfo>() : new ArrayList<>(CACHE_LIST);
  }

  @Override
  public synchronized VideoInfo getRecordByKey(String key) {
    return getRecordByCidOrVid(key, "");
  }

  @Override
  public synchronized VideoInfo getRecordByCidOrVid(String cid, String vid) {
    VideoInfo videoInfo = null;
    if (!TextUtils.isEmpty(cid)) {
      videoInfo = CACHE_MAP.get(cid);
    } else if (!TextUtils.isEmpty(vid)) {
      videoInfo = CACHE_MAP.get(vid);
    }
    return videoInfo;
  }
}
