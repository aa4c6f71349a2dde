/*
 * Stores a child's viewing history in the child_view_historys table. Each save first deletes any
 * rows with the same vid and datetime, then batch-saves the list. Loading runs asynchronously and
 * delivers its rows through the callback passed in.
 */
package record;

import android.database.DatabaseUtils;

import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import data.request.BatchSaveRequest;
import data.request.QueryRequest;
import data.request.UpdateRequest;

public class ChildHistoryDbManager {
    public void saveHistory(VideoInfo videoInfo) {
        if (videoInfo == null) return;
        ArrayList<VideoInfo> infos = new ArrayList<>();
        infos.add(videoInfo);
        saveHistoryList(infos);
    }

    /**
     * Deleting each incoming record first makes a record that is already stored replace its row
     * instead of adding a second row with the same vid and datetime.
     */
    public void saveHistoryList(ArrayList<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.isEmpty()) return;
        deleteHistoryList(videoInfos);
        BatchSaveRequest<VideoInfo> saveRequest = new BatchSaveRequest<>();
        saveRequest.setTableName("child_view_historys");
        saveRequest.setList(videoInfos);
        saveRequest.setNotifyChange(true);
        saveRequest.save();
    }

    public void deleteHistory(VideoInfo videoInfo) {
        if (videoInfo == null) return;
        // Builds v_vid='<escaped vid>' AND datetime=<datetime>; only the vid goes through
        // sqlValue, while the datetime is appended as its plain string form.
        StringBuilder where = new StringBuilder();
        where.append("v_vid");
        where.append("=");
        where.append(sqlValue(videoInfo.v_vid));
        where.append(" AND ");
        where.append("datetime");
        where.append("=");
        where.append(videoInfo.datetime);
        UpdateRequest request = new UpdateRequest();
        request.setTableName("child_view_historys");
        request.setWhere(where.toString());
        request.setNotifyChange(true);
        request.delete();
    }

    public void deleteHistoryList(List<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.isEmpty()) return;
        for (VideoInfo info : videoInfos) {
            deleteHistory(info);
        }
    }

    /**
     * The callback receives the rows whenever loadAsync finishes, not before this method returns.
     */
    public void loadHistory(QueryRequest.ResultCallback<VideoInfo> resultCallback) {
        QueryRequest<VideoInfo> request = new QueryRequest<>();
        request.setCallback(resultCallback);
        request.setTableName("child_view_historys");
        request.loadAsync();
    }

    /**
     * sqlEscapeString wraps the text in single quotes and doubles any quote inside it;
     * String.valueOf turns a null vid into the text null, so the clause compares against 'null'
     * rather than SQL NULL.
     */
    private static String sqlValue(String value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }
}
