/*
 * Caches followed items in three static maps shared by all instances: records with a cover id
 * keyed by that id, records with only a vid keyed by the vid, and topics keyed by topic id. A
 * record that has both ids goes only into the cover-id map. Add, delete and lookup all choose the
 * map by the same cover-id-first rule. Video records and topic records are listed and looked up
 * through separate methods.
 */
package com.tencent.qqlivetv.model.record.cache;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FollowCacheManager implements ICacheRecordManager {

  /**
   * 存放缓存的容器
   */
  private static final Map<String, VideoInfo> CACHE_MAP = new HashMap<>();

  /**
   * Holds only records whose cover id is empty, keyed by vid.
   */
  private static final Map<String, VideoInfo> CACHE_MAP_FOR_SINGLE = new HashMap<>();

  /**
   * Topic records, kept apart from video records and never returned by getRecord.
   */
  private static final Map<String, TopicInfo> CACHE_MAP_FOR_TOPIC = new HashMap<>();

  @Override
  public synchronized void addRecord(VideoInfo playRecord) {
    if (playRecord != null) {
      // A record whose key is already present replaces the earlier one, and a record with neither
      // id is dropped.
      if (!TextUtils.isEmpty(playRecord.c_cover_id)) {
        CACHE_MAP.put(playRecord.c_cover_id, playRecord);
      } else if (!TextUtils.isEmpty(playRecord.v_vid)) {
        CACHE_MAP_FOR_SINGLE.put(playRecord.v_vid, playRecord);
      }
    }
  }

  public synchronized void addTopicRecord(TopicInfo playRecord) {
    if (playRecord != null && !TextUtils.isEmpty(playRecord.topic_id)) {
      CACHE_MAP_FOR_TOPIC.put(playRecord.topic_id, playRecord);
    }
  }

  public synchronized void addTopicRecordBatch(ArrayList<TopicInfo> playRecordList) {
    if (playRecordList != null && !playRecordList.isEmpty()) {
      for (TopicInfo playRecord : playRecordList) {
        addTopicRecord(playRecord);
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
      // Deletion follows the add rule, so a record with a cover id never touches the vid-keyed
      // map.
      if (!TextUtils.isEmpty(playRecord.c_cover_id)) {
        CACHE_MAP.remove(playRecord.c_cover_id);
      } else if (!TextUtils.isEmpty(playRecord.v_vid)) {
        CACHE_MAP_FOR_SINGLE.remove(playRecord.v_vid);
      }
    }
  }

  public synchronized void deleteTopicRecord(TopicInfo playRecord) {
    if (playRecord != null && !TextUtils.isEmpty(playRecord.topic_id)) {
      CACHE_MAP_FOR_TOPIC.remove(playRecord.topic_id);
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

  public synchronized void deleteTopicRecordBatch(ArrayList<TopicInfo> playRecordList) {
    if (playRecordList != null && !playRecordList.isEmpty()) {
      for (TopicInfo playRecord : playRecordList) {
        deleteTopicRecord(playRecord);
      }
    }
  }

  @Override
  public synchronized void cleanRecord() {
    CACHE_MAP.clear();
    CACHE_MAP_FOR_SINGLE.clear();
    CACHE_MAP_FOR_TOPIC.clear();
  }

  @Override
  public synchronized ArrayList<VideoInfo> getRecord() {
    ArrayList<VideoInfo> list = new ArrayList<>();
    // Cover-id records come first, then vid-only ones, each group in hash-map order.
    list.addAll(CACHE_MAP.values());
    list.addAll(CACHE_MAP_FOR_SINGLE.values());
    return list;
  }

  public synchronized ArrayList<TopicInfo> getTopicRecord() {
    ArrayList<TopicInfo> list = new ArrayList<>();
    list.addAll(CACHE_MAP_FOR_TOPIC.values());
    return list;
  }

  @Override
  public synchronized VideoInfo getRecordByKey(String key) {

    // The key is treated as a cover id, so only the cover-id map is searched; a vid-only record is
    // found with getRecordByCidOrVid("", vid).
    return getRecordByCidOrVid(key, "");
  }

  /**
   * Synchronized, like the writers of this map.
   */
  public synchronized TopicInfo getTopicRecordByTopicId(String topic_id) {
    return !TextUtils.isEmpty(topic_id) ? CACHE_MAP_FOR_TOPIC.get(topic_id) : null;
  }

  @Override
  public synchronized VideoInfo getRecordByCidOrVid(String cid, String vid) {
    VideoInfo videoInfo = null;
    // A non-empty cid wins: getRecordByCidOrVid("c1", "v1") looks only for c1 and returns null if
    // it is absent, without trying v1.
    if (!TextUtils.isEmpty(cid)) {
      videoInfo = CACHE_MAP.get(cid);
    } else if (!TextUtils.isEmpty(vid)) {
      videoInfo = CACHE_MAP_FOR_SINGLE.get(vid);
    }
    return videoInfo;
  }
}
