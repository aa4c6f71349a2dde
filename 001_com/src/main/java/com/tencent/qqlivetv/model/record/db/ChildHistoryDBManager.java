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
 * The child-mode watch history in its own table ("child_view_historys"). A record is found by its
 * cover id, or by its vid when it has no cover id; values go to SQL as selection arguments.
 */
public class ChildHistoryDBManager implements IDBRecordManager {
    private static final String TABLE = "child_view_historys";

    @Override
    public void addRecord(VideoInfo videoInfo) {
        if (videoInfo != null) {
            ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
            list.add(videoInfo);
            addRecordBatch(list);
        }
    }

    @Override
    public void addRecordBatch(ArrayList<VideoInfo> videoInfoList) {
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }
        DBReplaceRequest replaceRequest = new DBReplaceRequest();
        replaceRequest.setTableName(TABLE);
        replaceRequest.setDatas(videoInfoList);
        replaceRequest.setIsNotify(true);
        replaceRequest.sendRequest();
    }

    @Override
    public void deleteRecord(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName(TABLE);
        if (!TextUtils.isEmpty(videoInfo.c_cover_id)) {
            request.setSelection("c_cover_id=?");
            request.setSelectionArgs(new String[]{videoInfo.c_cover_id});
        } else {
            request.setSelection("v_vid=?");
            request.setSelectionArgs(new String[]{videoInfo.v_vid == null ? "" : videoInfo.v_vid});
        }
        request.setIsNotify(true);
        request.sendRequest();
    }

    @Override
    public void deleteRecordBatch(ArrayList<VideoInfo> videoInfoList) {
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }
        for (VideoInfo info : videoInfoList) {
            deleteRecord(info);
        }
    }

    @Override
    public void cleanRecord() {
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName(TABLE);
        request.setIsNotify(true);
        request.sendRequest();
    }

    @Override
    public void updateRecord(VideoInfo videoInfo) {
        addRecord(videoInfo);
    }

    @Override
    public void updateRecordBatch(ArrayList<VideoInfo> videoInfoList) {
        addRecordBatch(videoInfoList);
    }

    @Override
    public ArrayList<VideoInfo> getRecord() {
        DBQueryRequest request = new DBQueryRequest();
        request.setTableName(TABLE);
        ArrayList<VideoInfo> list = request.sendRequestSync();
        return list != null ? list : new ArrayList<VideoInfo>();
    }

    /**
     * Reads on the operator handler thread and answers on the main thread.
     */
    @Override
    public void getRecord(final DBQueryRequest.Listener<VideoInfo> listener) {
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
    public VideoInfo getRecord(String coverId, String vid) {
        DBQueryRequest request = new DBQueryRequest();
        request.setTableName(TABLE);
        if (!TextUtils.isEmpty(coverId)) {
            request.setSelection("c_cover_id=?");
            request.setSelectionArgs(new String[]{coverId});
        } else if (!TextUtils.isEmpty(vid)) {
            request.setSelection("v_vid=?");
            request.setSelectionArgs(new String[]{vid});
        } else {
            return null;
        }
        ArrayList<VideoInfo> result = request.sendRequestSync();
        if (result == null || result.isEmpty()) {
            return null;
        }
        return result.get(0);
    }
}
