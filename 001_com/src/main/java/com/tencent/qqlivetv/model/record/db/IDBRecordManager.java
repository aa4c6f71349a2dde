package com.tencent.qqlivetv.model.record.db;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.provider.request.DBQueryRequest;

import java.util.ArrayList;

/**
 * Common contract for the database side of a record type (history, follow, ...).
 */
public interface IDBRecordManager {
    void addRecord(VideoInfo videoInfo);

    void addRecordBatch(ArrayList<VideoInfo> videoInfoList);

    void deleteRecord(VideoInfo videoInfo);

    void deleteRecordBatch(ArrayList<VideoInfo> videoInfoList);

    void updateRecord(VideoInfo videoInfo);

    void updateRecordBatch(ArrayList<VideoInfo> videoInfoList);

    void cleanRecord();

    /**
     * Reads all records on the calling thread.
     */
    ArrayList<VideoInfo> getRecord();

    /**
     * Reads all records off the calling thread and hands them to the listener.
     */
    void getRecord(DBQueryRequest.Listener<VideoInfo> listener);

    VideoInfo getRecord(String coverId, String vid);
}
