/*
 * Stores watch history in the view_history_universal table, keyed by record key, and moves data
 * over from the two older tables on first load. loadHistoryWithMigration always queries the
 * universal table asynchronously. While a persisted flag says migration is pending, it also reads
 * view_history and single_view_history. It passes every delivered list to the caller and copies
 * the legacy lists into the universal table. A shared counter runs the finish callback after the
 * expected number of deliveries. The flag is set after both legacy reads arrive.
 */
package record;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlivetv.model.jce.Database.VideoInfo;
import com.tencent.qqlivetv.model.record.utils.RecordCommonUtils;

import app.pool.ModuleConsumer;

import storage3.SelectionBuilder;
import storage3.VideoDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录数据链接
 */
public class HistoryDbManager {

    /**
     * 观看历史记录表，老表view_history、single_view_history的数据会迁移到此表
     */
    private final VideoDatabase universalHistoryTable = new VideoDatabase("view_history_universal", "record_key");
    
    /**
     * Persisted flag read before each load; once true, the legacy tables are no longer read.
     */
    private static boolean isLongVideoMigrationDone() {
        return MmkvUtils.getBool("history.migration.long_video_history_done", false);
    }
    
    private static void markLongVideoMigrationDone() {
        MmkvUtils.setBoolean("history.migration.long_video_history_done", true);
    }

    /**
     * 保存单条历史数据
     */

    public void saveHistory(final VideoInfo videoInfo) {
        if (videoInfo == null) {
            return;
        }
        universalHistoryTable.save(videoInfo);
    }

    /**
     * 保存多条历史数据，跳过c_cover_id和v_vid都为空的记录
     */

    public void saveHistoryList(final ArrayList<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }
        ArrayList<VideoInfo> filteredVideoInfos = new ArrayList<>();
        for (VideoInfo info : videoInfos) {
            // Records with neither a cover id nor a video id are dropped; having either one keeps
            // the record.
            if (TextUtils.isEmpty(info.c_cover_id) && TextUtils.isEmpty(info.v_vid)) {
                continue;
            }
            filteredVideoInfos.add(info);
        }
        universalHistoryTable.saveAll(filteredVideoInfos);
    }

    /**
     * 清空历史记录表
     */

    public void clearHistory() {
        universalHistoryTable.clear();
    }

    /**
     * 删除历史记录
     */

    public void deleteHistory(List<VideoInfo> videoInfos) {
        if (videoInfos == null || videoInfos.isEmpty()) {
            return;
        }
        // Each non-empty record key from the list is added to one selection and a single delete
        // runs; null items and items with an empty key are skipped.
        SelectionBuilder selectionBuilder = universalHistoryTable.select();

        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo != null) {
                String recordKey = RecordCommonUtils.getRecordKey(videoInfo);
                if (!TextUtils.isEmpty(recordKey)) {
                    selectionBuilder.whereEquals(recordKey);
                }
            }
        }

        selectionBuilder.delete();
    }

    /**
     * 查询历史记录
     */

    public VideoInfo getHistory(String videoId, String cid) {
        // The key comes from an empty first argument plus videoId and cid; an empty key returns
        // null without a query.
        String key = RecordCommonUtils.generateKey("", videoId, cid);
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        ArrayList<VideoInfo> list = universalHistoryTable.select()
                .whereEquals(key)
                .query();
        // Only the first match is returned; no match or a null result gives null.
        return (list == null || list.isEmpty()) ? null : list.get(0);
    }

    /**
     * 将老表时代的历史播放记录加载到内存，并同步老数据迁移
     */
    public void loadHistoryWithMigration(final ModuleConsumer<List<VideoInfo>> consumer, final Runnable migrationFinishRunnable) {
        // Held in an array so the lambda can increment it.
        final int[] migratedCount = {0};

        boolean longVideoMigrationDone = isLongVideoMigrationDone();
        // One delivery from the universal table, plus one from each of the two legacy tables while
        // migration is pending.
        int taskNum = longVideoMigrationDone ? 1 : 3;
        
        ModuleConsumer<List<VideoInfo>> consumerUnified = list -> {
            consumer.accept(list);

            migratedCount[0]++;
            // The finish runnable runs once, when the count equals the expected deliveries, e.g.
            // on the third of three.
            if (migratedCount[0] == taskNum) {
                migrationFinishRunnable.run();
            }
        };
        universalHistoryTable.queryAsync(consumerUnified);

        if (!longVideoMigrationDone) {
            migrateLegacyHistory(consumerUnified);
        }
    }

    /**
     * Reads both legacy tables asynchronously; each result goes to the caller first and is then
     * saved into the universal table.
     */
    private void migrateLegacyHistory(ModuleConsumer<List<VideoInfo>> consumer) {
        final int[] cnt = {0};

        ModuleConsumer<List<VideoInfo>> tempConsumer = list -> {

            consumer.accept(list);

            TVCommonLog.i("HistoryDBManager", "migrated " + list.size() + " records.");
            // saveAll takes an ArrayList, so other List types are copied into one.
            ArrayList<VideoInfo> videoInfos = list instanceof ArrayList<?> ? (ArrayList<VideoInfo>) list : new ArrayList<>(list);
            universalHistoryTable.saveAll(videoInfos);

            // 已经做完约定好的所有迁移任务
            cnt[0]++;
            // The flag is set only after both legacy tables have delivered, so a run interrupted
            // before that reads both again on the next load.
            if (cnt[0] == 2) {
                markLongVideoMigrationDone();
            }
        };

        // Migrate from view_history
        VideoDatabase viewHistoryTable = new VideoDatabase("view_history", "c_cover_id");
        viewHistoryTable.queryAsync(tempConsumer);

        //  Migrate from single_view_history
        VideoDatabase singleViewHistoryTable = new VideoDatabase("single_view_history", "v_vid");
        singleViewHistoryTable.queryAsync(tempConsumer);
    }
}
