/*
 * Keeps followed items in three tables: entries with a cover id in follow_infos keyed by
 * c_cover_id, entries without one in single_follow_infos keyed by v_vid, and topics in
 * follow_topic_infos. Each video add, delete and lookup picks the table by whether c_cover_id is
 * empty, so an entry is removed from and found in the table it was written to. Every write sets
 * notification on its request. Reads use sendRequestSync and merge the results. The listener-based
 * getRecord overloads run those reads on the OperatorHandlerInstance handler and hand the lists to
 * the main thread.
 */
package com.tencent.qqlivetv.model.record.db;

import android.text.TextUtils;

import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlivetv.model.jce.Database.TopicInfo;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.provider.request.DBDeleteRequest;
import com.tencent.qqlivetv.model.provider.request.DBQueryRequest;
import com.tencent.qqlivetv.model.provider.request.DBReplaceRequest;

import java.util.ArrayList;

/**
 * 追剧处理
 */
public class FollowDBManager implements IDBRecordManager {
    @Override
    public void addRecord(VideoInfo videoInfo) {
        // Null entries are dropped here; non-null ones go through the batch path so routing by
        // cover id stays in one place.
        if (videoInfo != null) {
            ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
            list.add(videoInfo);
            addRecordBatch(list);
        }
    }

    public void addTopicRecord(TopicInfo topicInfo) {
        if (topicInfo != null) {
            ArrayList<TopicInfo> list = new ArrayList<TopicInfo>();
            list.add(topicInfo);
            addTopicRecordBatch(list);
        }
    }

    /**
     * Topics are not split: the whole list goes to follow_topic_infos in one replace request with
     * notification on.
     */
    public void addTopicRecordBatch(ArrayList<TopicInfo> topicInfoList) {
        DBReplaceRequest replaceRequest = new DBReplaceRequest();
        replaceRequest.setTableName("follow_topic_infos");
        replaceRequest.setDatas(topicInfoList);
        replaceRequest.setIsNotify(true);
        replaceRequest.sendRequest();
    }

    @Override
    public void addRecordBatch(ArrayList<VideoInfo> videoInfoList) {
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }

        // Each entry must be non-null, since c_cover_id is read directly; TextUtils.isEmpty treats
        // null and "" alike, so both send the entry to the single table. Example: cover ids "c1",
        // "" and null give coverList with one entry and singleList with two.
        ArrayList<VideoInfo> coverList = new ArrayList<>();
        ArrayList<VideoInfo> singleList = new ArrayList<>();
        for (VideoInfo info : videoInfoList) {
            if (TextUtils.isEmpty(info.c_cover_id)) {
                singleList.add(info);
            } else {
                coverList.add(info);
            }
        }
        // Both replace requests are sent even when one of the sublists is empty.
        DBReplaceRequest replaceRequest = new DBReplaceRequest();
        replaceRequest.setTableName("follow_infos");
        replaceRequest.setDatas(coverList);
        replaceRequest.setIsNotify(true);
        replaceRequest.sendRequest();

        replaceRequest = new DBReplaceRequest();
        replaceRequest.setTableName("single_follow_infos");
        replaceRequest.setDatas(singleList);
        replaceRequest.setIsNotify(true);
        replaceRequest.sendRequest();
    }

    public void deleteTopicRecord(TopicInfo topicInfo) {
        if (topicInfo != null) {
            DBDeleteRequest request = new DBDeleteRequest();
            String key = "topic_id";
            String value = topicInfo.topic_id;
            // Example: topic id t'1 becomes topic_id='t''1'.
            String selection = key + "=" + "'" + escapeSql(value) + "'";
            request.setTableName("follow_topic_infos");
            request.setSelection(selection);
            request.setIsNotify(true);
            request.sendRequest();
        }
    }

    @Override
    public void deleteRecord(VideoInfo videoInfo) {
        if (videoInfo != null) {
            StringBuilder builder = new StringBuilder();
            DBDeleteRequest request = new DBDeleteRequest();
            // Table and key must match the split in addRecordBatch: an entry without a cover id
            // was stored in single_follow_infos and is found by v_vid, any other in follow_infos
            // by c_cover_id.
            if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                builder.append("v_vid");
                builder.append("=");
                builder.append("'");
                builder.append(escapeSql(videoInfo.v_vid));
                builder.append("'");
                request.setTableName("single_follow_infos");
            } else {
                builder.append("c_cover_id");
                builder.append("=");
                builder.append("'");
                builder.append(escapeSql(videoInfo.c_cover_id));
                builder.append("'");
                request.setTableName("follow_infos");
            }
            request.setSelection(builder.toString());
            request.setIsNotify(true);
            request.sendRequest();
        }
    }

    public void deleteTopicRecordBatch(ArrayList<TopicInfo> topicInfoList) {
        if (topicInfoList == null || topicInfoList.isEmpty()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("topic_id");
        // A comma follows every id but the last; example: ids a and b give topic_id IN ('a','b').
        builder.append(" IN" + " (");

        TopicInfo topicInfo;
        for (int i = 0; i < topicInfoList.size(); i++) {
            topicInfo = topicInfoList.get(i);
            builder.append("'");
            builder.append(escapeSql(topicInfo.topic_id));
            builder.append("'");
            if (i != topicInfoList.size() - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName("follow_topic_infos");
        request.setSelection(builder.toString());
        request.setIsNotify(true);
        request.sendRequest();
    }

    @Override
    public void deleteRecordBatch(ArrayList<VideoInfo> videoInfoList) {
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }
        // Same split as addRecordBatch, so each id is deleted from the table it was stored in.
        ArrayList<VideoInfo> coverList = new ArrayList<>();
        ArrayList<VideoInfo> singleList = new ArrayList<>();
        for (VideoInfo info : videoInfoList) {
            if (TextUtils.isEmpty(info.c_cover_id)) {
                singleList.add(info);
            } else {
                coverList.add(info);
            }
        }

        // Example: cover ids c1 and c2 give c_cover_id IN ('c1','c2'); the single entries get
        // their own v_vid IN (...) request below.
        StringBuilder builder = new StringBuilder();
        builder.append("c_cover_id");
        builder.append(" IN" + " (");

        VideoInfo videoInfo;
        for (int i = 0; i < coverList.size(); i++) {
            videoInfo = coverList.get(i);
            builder.append("'");
            builder.append(escapeSql(videoInfo.c_cover_id));
            builder.append("'");
            if (i != coverList.size() - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName("follow_infos");
        request.setSelection(builder.toString());
        request.setIsNotify(true);
        request.sendRequest();

        // A fresh builder keeps the cover clause out of the v_vid selection.
        builder = new StringBuilder();
        builder.append("v_vid");
        builder.append(" IN" + " (");
        for (int i = 0; i < singleList.size(); i++) {
            videoInfo = singleList.get(i);
            builder.append("'");
            builder.append(escapeSql(videoInfo.v_vid));
            builder.append("'");
            if (i != singleList.size() - 1) {
                builder.append(",");
            }
        }
        builder.append(")");
        request = new DBDeleteRequest();
        request.setTableName("single_follow_infos");
        request.setSelection(builder.toString());
        request.setIsNotify(true);
        request.sendRequest();
    }

    @Override
    public void updateRecord(VideoInfo videoInfo) {

    }

    @Override
    public void updateRecordBatch(ArrayList<VideoInfo> videoInfoList) {

    }

    @Override
    public void cleanRecord() {
        // One delete request with no selection per table, each with notification on.
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName("follow_infos");
        request.setIsNotify(true);
        request.sendRequest();

        request = new DBDeleteRequest();
        request.setTableName("single_follow_infos");
        request.setIsNotify(true);
        request.sendRequest();

        request = new DBDeleteRequest();
        request.setTableName("follow_topic_infos");
        request.setIsNotify(true);
        request.sendRequest();
    }

    @Override
    public ArrayList<VideoInfo> getRecord() {
        // Cover rows come first, then single rows; a null result from either query is skipped, so
        // callers get an empty list rather than null.
        ArrayList<VideoInfo> list = new ArrayList<>();
        DBQueryRequest request = new DBQueryRequest();
        request.setTableName("follow_infos");
        ArrayList<VideoInfo> coverList = request.sendRequestSync();
        if (coverList != null) {
            list.addAll(coverList);
        }

        request = new DBQueryRequest();
        request.setTableName("single_follow_infos");
        ArrayList<VideoInfo> singleList = request.sendRequestSync();
        if (singleList != null) {
            list.addAll(singleList);
        }
        return list;
    }

    public ArrayList<TopicInfo> getTopicRecord() {
        ArrayList<TopicInfo> list = new ArrayList<>();
        DBQueryRequest request = new DBQueryRequest();
        request.setTableName("follow_topic_infos");
        ArrayList<TopicInfo> topicList = request.sendRequestSync();
        if (topicList != null) {
            list.addAll(topicList);
        }
        return list;
    }

    @Override
    public void getRecord(final DBQueryRequest.Listener<VideoInfo> listener) {
        // The synchronous read runs on the OperatorHandlerInstance handler, then the list is
        // posted to the main thread; listener is null-checked only there, so the query runs even
        // without a listener.
        OperatorHandlerInstance.getInstance().post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<VideoInfo> list = getRecord();
                ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onParseCompleted(list);
                        }
                    }
                });
            }
        });
    }

    public void getRecord(final FollowLoadRecordListener listener) {
        OperatorHandlerInstance.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Videos and topics are read one after the other in the same task and delivered
                // together in one main-thread callback.
                final ArrayList<VideoInfo> videoInfoList = getRecord();
                final ArrayList<TopicInfo> topicInfoList = getTopicRecord();
                ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onFollowRecordLoadCompleted(videoInfoList, topicInfoList);
                        }
                    }
                });
            }
        });
    }

    public TopicInfo getTopicInfo(String topicId) {
        DBQueryRequest request = new DBQueryRequest();
        String selection = null;
        if (!TextUtils.isEmpty(topicId)) {
            selection = "topic_id" + " IN" + " ('" + escapeSql(topicId) + "')";
            request.setTableName("follow_topic_infos");
        }
        request.setSelection(selection);
        // Only the first matching row is returned; no match or a null result gives null.
        ArrayList<TopicInfo> result = request.sendRequestSync();
        if (result == null || result.size() == 0) {
            return null;
        }
        return result.get(0);
    }

    @Override
    public VideoInfo getRecord(String cover_id, String vid) {
        DBQueryRequest request = new DBQueryRequest();
        String selection = null;
        // cover_id wins when both are given, and vid is used only when cover_id is empty,
        // following the table split in addRecordBatch. Example: ("c1","v1") queries follow_infos
        // by c_cover_id, while ("","v1") queries single_follow_infos by v_vid.
        if (!TextUtils.isEmpty(cover_id)) {
            selection = "c_cover_id" + " IN" + " ('" + escapeSql(cover_id) + "')";
            request.setTableName("follow_infos");
        } else if (!TextUtils.isEmpty(vid)) {
            selection = "v_vid" + " IN" + " ('" + escapeSql(vid) + "')";
            request.setTableName("single_follow_infos");
        }
        request.setSelection(selection);
        ArrayList<VideoInfo> result = request.sendRequestSync();
        if (result == null || result.size() == 0) {
            return null;
        }
        return result.get(0);
    }

    // Doubles single quotes so the value stays inside a SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }


    /**
     * Callback for getRecord(FollowLoadRecordListener), called on the main thread with the merged
     * video list and the topic list.
     */
    public static interface FollowLoadRecordListener {
        public void onFollowRecordLoadCompleted(ArrayList<VideoInfo> videoInfoArrayList,
                ArrayList<TopicInfo> topicInfoArrayList);
    }
}
