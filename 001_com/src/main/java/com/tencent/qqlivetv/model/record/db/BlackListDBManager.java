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
 * Keeps the black list (videos the child mode must not play) in the single table "black_list".
 */
public class BlackListDBManager {

    public void addRecord(VideoInfo videoInfo) {
        if (videoInfo != null) {
            ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
            list.add(videoInfo);
            updateRecordBatch(list);
        }
    }

    /**
     * Rows are written with replace, so a changed record overwrites the stored one.
     */
    public void updateRecordBatch(ArrayList<VideoInfo> videoInfoList) {
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }
        DBReplaceRequest replaceRequest = new DBReplaceRequest();
        replaceRequest.setTableName("black_list");
        replaceRequest.setDatas(videoInfoList);
        replaceRequest.setIsNotify(true);
        replaceRequest.sendRequest();
    }

    /**
     * A record is keyed by its cover id when it has one, otherwise by its vid.
     */
    public void deleteRecord(VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName("black_list");
        if (TextUtils.isEmpty(videoInfo.c_cover_id)) {
            request.setSelection("v_vid=?");
            request.setSelectionArgs(new String[]{videoInfo.v_vid});
        } else {
            request.setSelection("c_cover_id=?");
            request.setSelectionArgs(new String[]{videoInfo.c_cover_id});
        }
        request.setIsNotify(true);
        request.sendRequest();
    }

    public void cleanRecord() {
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName("black_list");
        request.setIsNotify(true);
        request.sendRequest();
    }

    /**
     * Reads all rows on the calling thread; never returns null.
     */
    public ArrayList<VideoInfo> getRecord() {
        DBQueryRequest request = new DBQueryRequest();
        request.setTableName("black_list");
        ArrayList<VideoInfo> list = request.sendRequestSync();
        return list == null ? new ArrayList<VideoInfo>() : list;
    }

    /**
     * The database read runs on the operator handler thread, and the callback is delivered on the
     * main thread.
     */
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
}
