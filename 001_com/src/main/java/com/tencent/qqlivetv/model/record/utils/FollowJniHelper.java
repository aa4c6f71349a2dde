/*
 * Static bridge for native callers to the follow records held by FollowManager. Each write takes
 * JCE-encoded bytes and decodes them with a RecordCommonUtils convertor. The single-item
 * convertors handle one VideoInfo or TopicInfo, and the array convertors handle lists. The decoded
 * value goes to the matching FollowManager call. Each read asks FollowManager for videos or topics
 * and encodes the result back to bytes. A null input is logged and ignored, and a read that finds
 * nothing returns null rather than an encoded empty list.
 */
package com.tencent.qqlivetv.model.record.utils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.FollowManager;

import java.util.ArrayList;

/**
 * 为JNI提供辅助帮助类
 */
public final class FollowJniHelper {

    private static final String TAG = "FollowJniHelper";

    /**
     * 添加一条记录
     */
    public static void addRecord(byte[] videoBytes) {
        if (videoBytes == null) {
            TVCommonLog.i(TAG, "addRecord videoListByte == null");
            return;
        }
        // The decoded object is passed on as is, without a null check, so FollowManager sees
        // whatever the convertor returns for bad bytes.
        VideoInfo video = RecordCommonUtils.JCE_COMMON_CONVERTOR.convertBytes2JceStruct(videoBytes);
        FollowManager.addVideoInfo(video);
    }

    /**
     * 添加专题
     * @param topicInfoBytes the data
     */
    public static void addTopicRecord(byte[] topicInfoBytes) {
        if (topicInfoBytes == null) {
            TVCommonLog.i(TAG, "addRecord videoListByte == null");
            return;
        }
        TopicInfo topicInfo = RecordCommonUtils.TOPIC_JCE_COMMON_CONVERTOR.convertBytes2JceStruct(topicInfoBytes);
        FollowManager.addTopicInfo(topicInfo);
    }

    /**
     * 批量添加记录
     */
    public static void addRecordBatch(byte[] videoListByte) {
        if (videoListByte == null) {
            TVCommonLog.i(TAG, "addRecordBatch videoListByte == null");
            return;
        }
        // Batch payloads use the array convertor, so the bytes must hold an encoded VideoInfo list
        // rather than a single struct.
        ArrayList<VideoInfo> videoList = RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertByte2Data(videoListByte);
        FollowManager.addRecordBatch(videoList);
    }

    /**
     * 删除一条记录
     */
    public static void deleteRecord(byte[] videoBytes) {
        if (videoBytes == null) {
            TVCommonLog.i(TAG, "deleteRecord videoListByte == null");
            return;
        }
        // Removal depends on how FollowManager matches the decoded VideoInfo against stored
        // records.
        VideoInfo video = RecordCommonUtils.JCE_COMMON_CONVERTOR.convertBytes2JceStruct(videoBytes);
        FollowManager.removeVideoInfo(video);
    }

    /**
     * 删除一个专题
     * @param topicInfoBytes the data
     */
    public static void deleteTopicRecord(byte[] topicInfoBytes) {
        if (topicInfoBytes == null) {
            TVCommonLog.i(TAG, "deleteRecord videoListByte == null");
            return;
        }
        TopicInfo topicInfo = RecordCommonUtils.TOPIC_JCE_COMMON_CONVERTOR.convertBytes2JceStruct(topicInfoBytes);
        FollowManager.removeTopicInfo(topicInfo);
    }

    /**
     * 批量删除记录
     */
    public static void deleteRecordBatch(byte[] videoListByte) {
        if (videoListByte == null) {
            TVCommonLog.i(TAG, "deleteRecordBatch videoListByte == null");
            return;
        }
        ArrayList<VideoInfo> videoList = RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertByte2Data(videoListByte);
        FollowManager.deleteRecordBatch(videoList);
    }

    /**
     * 清空记录列表
     */
    public static void cleanRecord(boolean isNotify) {
        // No bytes cross this call; isNotify is handed straight to FollowManager.cleanFollows.
        FollowManager.cleanFollows(isNotify);
    }

    /**
     * 获取全部记录
     */
    public static byte[] getRecord() {
        byte[] videoListByte = null;
        ArrayList<VideoInfo> videoList = FollowManager.getVideoRecords();
        // A null list and an empty list are both reported to the caller as a null byte array.
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecord videoList == null");
        } else {
            videoListByte = RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
        }
        return videoListByte;
    }

    /**
     * 获取全部专题
     * @return the byte
     */
    public static byte[] getTopicRecord() {
        byte[] topicListByte = null;
        ArrayList<TopicInfo> topicList = FollowManager.getTopicInfos();
        if (topicList == null || topicList.isEmpty()) {
            TVCommonLog.i(TAG, "getTopicRecord videoList == null");
        } else {
            // Topics use the topic array convertor, so the bytes encode a TopicInfo list, not a
            // VideoInfo list.
            topicListByte = RecordCommonUtils.TOPIC_JCE_ARRAY_CONVERTOR.convertDataToByte(topicList);
        }
        return topicListByte;
    }

    /**
     * 获取最近count条记录
     */
    public static byte[] getRecentRecords(int count) {
        byte[] result = null;
        ArrayList<VideoInfo> videoList = FollowManager.getVideoRecords();
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecentRecords videoList == null");
        } else {
            // Takes the first count entries in the order FollowManager returns them. For example,
            // with 5 records and count 3, indices 0 to 2 are copied and the loop breaks at index
            // 3.
            ArrayList<VideoInfo> recentVideoList = new ArrayList<>();
            recentVideoList.clear();
            for (int i = 0; i < videoList.size(); i++) {
                // When count is zero or negative, nothing is copied, yet the empty list is still
                // encoded below, so the caller gets bytes rather than null.
                if (i < count) {
                    VideoInfo video = videoList.get(i);
                    recentVideoList.add(video);
                    TVCommonLog.i(TAG, "getRecentRecords video=" + video.c_title);
                } else {
                    break;
                }
            }
            result = RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(recentVideoList);
        }
        return result;
    }

    /**
     * 通过CID获取记录
     */
    public static byte[] getRecordByCid(String cid) {
        byte[] videoListByte = null;
        VideoInfo video = FollowManager.getVideoRecordById(cid);
        if (video == null) {
            TVCommonLog.i(TAG, "getRecordByCid video == null");
        } else {
            // The single match is wrapped in a one-element list so callers decode the same list
            // format that getRecord returns.
            ArrayList<VideoInfo> videoList = new ArrayList<>();
            videoList.add(video);
            videoListByte = RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
        }
        return videoListByte;
    }

    /**
     * 通过topicId获取专题
     * @param topicId the id
     */
    public static byte[] getTopicRecordByTopicId(String topicId) {
        byte[] topicListBytes = null;
        TopicInfo topic = FollowManager.getTopicInfo(topicId);
        if (topic == null) {
            TVCommonLog.i(TAG, "getTopicRecordByTopicId video == null");
        } else {
            // As with getRecordByCid, the single topic is returned as a one-element encoded list.
            ArrayList<TopicInfo> topicList = new ArrayList<>();
            topicList.add(topic);
            topicListBytes = RecordCommonUtils.TOPIC_JCE_ARRAY_CONVERTOR.convertDataToByte(topicList);
        }
        return topicListBytes;
    }

    /**
     * 获取今天的记录
     */
    public static byte[] getRecordToday() {
        byte[] videoListByte = null;
        // Which records count as today's is decided inside FollowManager; this method only encodes
        // the result or returns null when it is empty.
        ArrayList<VideoInfo> videoList = FollowManager.getRecordToday();
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecordToday videoList == null");
        } else {
            videoListByte = RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
        }
        return videoListByte;
    }

    /**
     * 获取一周内的记录
     */
    public static byte[] getRecordWeekIn() {
        byte[] videoListByte = null;
        // Same pattern as getRecordToday, using FollowManager's within-a-week selection.
        ArrayList<VideoInfo> videoList = FollowManager.getRecordWeekIn();
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecordWeekIn videoList == null");
        } else {
            videoListByte = RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
        }
        return videoListByte;
    }

    /**
     * 获取一周以前的记录
     */
    public static byte[] getRecordWeekOut() {
        byte[] videoListByte = null;
        // Same pattern as getRecordToday, using FollowManager's older-than-a-week selection.
        ArrayList<VideoInfo> videoList = FollowManager.getRecordWeekOut();
        if (videoList == null || videoList.isEmpty()) {
            TVCommonLog.i(TAG, "getRecordWeekOut videoList == null");
        } else {
            videoListByte = RecordCommonUtils.JCE_ARRAY_CONVERTOR.convertDataToByte(videoList);
        }
        return videoListByte;
    }

    /**
     * 同本地数据库进行同步
     */
    public static void syncRecordToLocal(){
        // Takes and returns no data; the sync with the local store happens entirely inside
        // FollowManager.
        FollowManager.syncLocalRecords();
    }

}
