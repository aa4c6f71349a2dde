/*
 * Wraps one table and a selection column with save, clear, asynchronous read and
 * selection-building operations, all built on request objects. Writes go through
 * BatchUpdateRequest or UpdateRequest with change notification switched on. Reads use
 * QueryRequest, whose lock flag comes from the db_query_lock config value. queryAsync posts the
 * read to the HandlerHolder handler and calls the consumer there, while the other methods run on
 * the caller's thread.
 */
package storage3;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.config.ConfigManager;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;

import app.data3.HandlerHolder;
import app.pool.ModuleConsumer;

import data.request.BatchUpdateRequest;
import data.request.QueryRequest;
import data.request.UpdateRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VideoDatabase {
    private final String table;
    private final String column;

    public VideoDatabase(String tableName, String columnName) {
        table = tableName;
        column = columnName;
    }

    /**
     * No where clause is set here, so the delete applies to the whole table.
     */
    private static void deleteTable(String table) {
        UpdateRequest orm = new UpdateRequest();
        orm.setTableName(table);
        orm.setNotifyChange(true);
        orm.delete();
    }

    private void deliverRecords(ModuleConsumer<List<VideoInfo>> consumer) {
        List<VideoInfo> infos = queryTable(table);
        // The size call is safe because queryTable never returns null.
        TVCommonLog.i("VideoDB", infos.size() + " records read from " + table);
        consumer.accept(infos);
    }

    private static List<VideoInfo> queryTable(String table) {
        QueryRequest<VideoInfo> request = new QueryRequest<>();
        request.setTableName(table);
        List<VideoInfo> list = request
                .load(ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1);
        // A null load result becomes an immutable empty list, so consumers must not add to it.
        return list == null ? Collections.emptyList() : list;
    }

    private static void insertAll(String table, ArrayList<VideoInfo> videoInfos) {
        // Null or empty input does nothing, so no empty batch is ever saved.
        if (videoInfos != null && !videoInfos.isEmpty()) {
            BatchUpdateRequest<VideoInfo> orm = new BatchUpdateRequest<>();
            orm.setTableName(table);
            orm.setList(videoInfos);
            orm.setNotifyChange(true);
            orm.save();
        }
    }

    public void saveAll(ArrayList<VideoInfo> videoInfos) {
        insertAll(table, videoInfos);
    }

    public void clear() {
        deleteTable(table);
    }

    public void queryAsync(ModuleConsumer<List<VideoInfo>> consumer) {
        // The read and the consumer callback both run on the handler's thread, not on the caller's
        // thread.
        HandlerHolder.getHandler().post(() -> deliverRecords(consumer));
    }

    public void save(VideoInfo videoInfo) {
        ArrayList<VideoInfo> videoInfos = new ArrayList<>(1);
        videoInfos.add(videoInfo);
        insertAll(table, videoInfos);
    }

    public SelectionBuilder select() {
        // A fresh builder is returned each time, so conditions never leak between selections.
        return new SelectionBuilder(table, column);
    }
}
