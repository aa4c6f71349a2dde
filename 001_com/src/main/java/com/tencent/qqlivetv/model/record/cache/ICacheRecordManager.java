/*
 * Contract of the record caches: single and batch add and delete, clearing, a list of the records,
 * and lookup by a key or by cid and vid.
 */
package com.tencent.qqlivetv.model.record.cache;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;

public interface ICacheRecordManager {

  void addRecord(VideoInfo playRecord);

  void addRecordBatch(ArrayList<VideoInfo> playRecordList);

  void deleteRecord(VideoInfo playRecord);

  void deleteRecordBatch(ArrayList<VideoInfo> playRecordList);

  void cleanRecord();

  ArrayList<VideoInfo> getRecord();

  VideoInfo getRecordByKey(String key);

  VideoInfo getRecordByCidOrVid(String cid, String vid);
}
