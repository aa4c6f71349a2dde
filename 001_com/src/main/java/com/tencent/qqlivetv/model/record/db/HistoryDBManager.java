/*
 * Keeps viewing history in two tables: entries with a cover id in view_history keyed by
 * c_cover_id, and entries without one in single_view_history keyed by v_vid. Each add, delete and
 * single lookup picks the table by whether c_cover_id is empty, so an entry is removed from and
 * found in the table it was written to. Writes send requests with notification on. Reads use
 * sendRequestSync and merge both tables, and the listener overload runs that read on the
 * OperatorHandlerInstance handler before handing the list to the main thread.
 */
package com.tencent.qqlivetv.model.record.db;

import android.text.TextUtils;

import com.lanvenex.utils.thread.ThreadPoolUtils;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.provider.OperatorHandlerInstance;
import com.tencent.qqlivetv.model.provider.request.DBDeleteRequest;
import com.tencent.qqlivetv.model.provider.request.DBQueryRequest;
import com.tencent.qqlivetv.model.provider.request.DBReplaceRequest;

import java.util.ArrayList;

/**
 * 历史记录处理
 */
public class HistoryDBManager implements IDBRecordManager {
    @Override
    public void addRecord(VideoInfo videoInfo) {
        // A null entry is ignored; otherwise it is wrapped so the batch path does the table
        // routing.
        if (videoInfo != null) {
            ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
            list.add(videoInfo);
            addRecordBatch(list);
        }
    }

    @Override
    public void addRecordBatch(ArrayList<VideoInfo> videoInfoList) {
        // Null or empty input returns before any request is built.
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }

        // Entries must be non-null; null and empty c_cover_id both count as empty. Example: cover
        // ids "c1" and null put one entry in each list, and both replace requests are then sent.
        ArrayList<VideoInfo> coverList = new ArrayList<>();
        ArrayList<VideoInfo> singleList = new ArrayList<>();
        for (VideoInfo info : videoInfoList) {
            if (TextUtils.isEmpty(info.c_cover_id)) {
                singleList.add(info);
            } else {
                coverList.add(info);
            }
        }
        DBReplaceRequest replaceRequest = new DBReplaceRequest();
        replaceRequest.setTableName("view_history");
        replaceRequest.setDatas(coverList);
        replaceRequest.setIsNotify(true);
        replaceRequest.sendRequest();

        replaceRequest = new DBReplaceRequest();
        replaceRequest.setTableName("single_view_history");
        replaceRequest.setDatas(singleList);
        replaceRequest.setIsNotify(true);
        replaceRequest.sendRequest();
    }

    @Override
    public void deleteRecord(VideoInfo videoInfo) {
        if (videoInfo != null) {
            StringBuilder builder = new StringBuilder();
            DBDeleteRequest request = new DBDeleteRequest();
            // Must match the split in addRecordBatch, or the delete would target a table that
            // never held the row.
            if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
                builder.append("v_vid");
                builder.append("=");
                builder.append("'");
                builder.append(escapeSql(videoInfo.v_vid));
                builder.append("'");
                request.setTableName("single_view_history");
            } else {
                builder.append("c_cover_id");
                builder.append("=");
                builder.append("'");
                builder.append(escapeSql(videoInfo.c_cover_id));
                builder.append("'");
                request.setTableName("view_history");
            }
            request.setSelection(builder.toString());
            request.setIsNotify(true);
            request.sendRequest();
        }
    }

    @Override
    public void deleteRecordBatch(ArrayList<VideoInfo> videoInfoList) {
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }
        ArrayList<VideoInfo> coverList = new ArrayList<>();
        ArrayList<VideoInfo> singleList = new ArrayList<>();
        for (VideoInfo info : videoInfoList) {
            if (TextUtils.isEmpty(info.c_cover_id)) {
                singleList.add(info);
            } else {
                coverList.add(info);
            }
        }

        // Example: cover ids c1 and c2 give c_cover_id IN ('c1','c2'); the comma is skipped after
        // the last id.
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
        request.setTableName("view_history");
        request.setSelection(builder.toString());
        request.setIsNotify(true);
        request.sendRequest();

        // A fresh builder keeps the cover clause out of the v_vid selection sent to
        // single_view_history.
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
        request.setTableName("single_view_history");
        request.setSelection(builder.toString());
        request.setIsNotify(true);
        request.sendRequest();
    }

    @Override
    public void cleanRecord() {
        // Sends a delete with no selection to each of the two tables, with notification on.
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName("view_history");
        request.setIsNotify(true);
        request.sendRequest();

        request = new DBDeleteRequest();
        request.setTableName("single_view_history");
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
    public ArrayList<VideoInfo> getRecord() {
        // Cover rows precede single rows; null query results are skipped, so the result is empty
        // rather than null when nothing is found.
        ArrayList<VideoInfo> list = new ArrayList<>();
        DBQueryRequest request = new DBQueryRequest();
        request.setTableName("view_history");
        ArrayList<VideoInfo> coverList = request.sendRequestSync();
        if (coverList != null) {
            list.addAll(coverList);
        }

        request = new DBQueryRequest();
        request.setTableName("single_view_history");
        ArrayList<VideoInfo> singleList = request.sendRequestSync();
        if (singleList != null) {
            list.addAll(singleList);
        }
        return list;
    }

    @Override
    public void getRecord(final DBQueryRequest.Listener<VideoInfo> listener) {
        // The read runs on the OperatorHandlerInstance handler and the result is posted to the
        // main thread, where listener is checked for null.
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

    @Override
    public VideoInfo getRecord(String cover_id, String vid) {
        DBQueryRequest request = new DBQueryRequest();
        String selection = null;
        // cover_id takes precedence over vid; example: ("c1","v1") searches view_history by cover
        // id. Only the first match is returned, or null when there is none.
        if (!TextUtils.isEmpty(cover_id)) {
            selection = "c_cover_id" + " IN" + " ('" + escapeSql(cover_id) + "')";
            request.setTableName("view_history");
        } else if (!TextUtils.isEmpty(vid)) {
            selection = "v_vid" + " IN" + " ('" + escapeSql(vid) + "')";
            request.setTableName("single_view_history");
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
}
