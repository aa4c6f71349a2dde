/*
 * Stores Dolby audio trial playback entries as VideoInfo rows in the dolby_audio_trial_history
 * table, using replace, delete and query request objects. Single adds go through the batch path,
 * deletes match on v_vid, and reads return the table's rows synchronously.
 */
package com.tencent.qqlivetv.model.record.db;

import android.text.TextUtils;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.provider.request.DBDeleteRequest;
import com.tencent.qqlivetv.model.provider.request.DBQueryRequest;
import com.tencent.qqlivetv.model.provider.request.DBReplaceRequest;

import java.util.ArrayList;

public class DolbyAudioTrialDBManager {

    /**
     * Wraps one entry in a list so it shares the batch path; a null entry is ignored.
     */
    public void addRecord(VideoInfo videoInfo) {
        if (videoInfo != null) {
            ArrayList<VideoInfo> list = new ArrayList<VideoInfo>();
            list.add(videoInfo);
            addRecordBatch(list);
        }
    }

    private void addRecordBatch(ArrayList<VideoInfo> videoInfoList) {
        if (videoInfoList == null || videoInfoList.isEmpty()) {
            return;
        }
        DBReplaceRequest replaceRequest = new DBReplaceRequest();
        replaceRequest.setTableName("dolby_audio_trial_history");
        replaceRequest.setDatas(videoInfoList);
        replaceRequest.sendRequest();
    }


    public void deleteRecord(String vid) {
        if (!TextUtils.isEmpty(vid)) {
            // Example: vid ab'c yields the selection v_vid='ab''c'.
            String selection = "v_vid" + "=" + "'" + escapeSql(vid) + "'";
            DBDeleteRequest request = new DBDeleteRequest();
            request.setTableName("dolby_audio_trial_history");
            request.setSelection(selection);
            request.sendRequest();
        }
    }

    /**
     * Sets no selection, unlike deleteRecord, so the request is not narrowed to one vid.
     */
    public void cleanRecord() {
        DBDeleteRequest request = new DBDeleteRequest();
        request.setTableName("dolby_audio_trial_history");
        request.sendRequest();
    }

    public ArrayList<VideoInfo> getRecord() {
        DBQueryRequest request = new DBQueryRequest();
        request.setTableName("dolby_audio_trial_history");
        // Returned as is, without the null check the other managers here apply.
        ArrayList<VideoInfo> list = request.sendRequestSync();
        return list;
    }

    // Doubles single quotes so the value stays inside a SQL string literal.
    private static String escapeSql(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
