/*
 * Reads and writes liked videos in the like_infos table through request objects, identifying each
 * item by its v_vid. Saves filter out items without a vid and are sent as one batch with change
 * notification. Deletes either empty the table or match one vid. Queries load synchronously with a
 * mode taken from the db_query_lock config. loadLikesAsync runs the full query on a background
 * handler and hands the list to the callback on the main thread.
 */
package record;

import android.text.TextUtils;

import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.jce.Database.LikeInfo;

import app.data3.HandlerHolder;

import data.request.BatchUpdateRequest;
import data.request.QueryRequest;
import data.request.UpdateRequest;

import java.util.ArrayList;

public class LikeDbManager {

    /**
     * Wraps one item in a list so the single and batch paths share the same filtering.
     */
    public void addLike(final LikeInfo likeInfo) {
        if (likeInfo == null) {
            return;
        }
        ArrayList<LikeInfo> source = new ArrayList<>();
        source.add(likeInfo);
        saveLikes(source);
    }

    public void saveLikes(final ArrayList<LikeInfo> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        ArrayList<LikeInfo> filteredItems = new ArrayList<>();
        for (LikeInfo info : items) {
            // Items without a vid are dropped before the batch save.
            if (!TextUtils.isEmpty(info.v_vid)) {
                filteredItems.add(info);
            }
        }
        BatchUpdateRequest<LikeInfo> req = new BatchUpdateRequest<>();
        req.setTableName("like_infos");
        req.setList(filteredItems);
        req.setNotifyChange(true);
        req.save();
    }

    public void clearLikes() {
        UpdateRequest req = new UpdateRequest();
        req.setTableName("like_infos");
        req.setNotifyChange(true);
        // No where clause is set, so every row in like_infos is removed.
        req.delete();
    }

    public void deleteLike(final LikeInfo likeInfo) {
        if (likeInfo == null) {
            return;
        }
        StringBuilder whereBuilder = new StringBuilder();
        UpdateRequest req = new UpdateRequest();
        if (!TextUtils.isEmpty(likeInfo.v_vid)) {
            // Single quotes are doubled as SQL string-literal escaping, e.g. a vid a'b becomes the
            // literal 'a''b'.
            whereBuilder.append("v_vid").append("=").append("'").append(likeInfo.v_vid.replace("'", "''")).append("'");
            req.setTableName("like_infos");
        }
        req.setWhere(whereBuilder.toString());
        req.setNotifyChange(true);
        req.delete();
    }

    public LikeInfo getLike(final String vid) {
        QueryRequest<LikeInfo> req = new QueryRequest<>();
        String whereClause = null;
        if (!TextUtils.isEmpty(vid)) {
            // Matches the one vid with an IN list of a single quoted, escaped value.
            whereClause = "v_vid IN ('" + vid.replace("'", "''") + "')";
            req.setTableName("like_infos");
        }
        req.setSelection(whereClause);
        // The db_query_lock config, default 1, chooses the load mode.
        boolean poolUpdate = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
        ArrayList<LikeInfo> list = req.load(poolUpdate);
        // Returns the first row, or null when nothing matches.
        return (list == null || list.size() == 0) ? null : list.get(0);
    }

    public ArrayList<LikeInfo> getAllLikes() {
        // Never returns null; a null load result gives an empty list.
        ArrayList<LikeInfo> allInfos = new ArrayList<>();
        QueryRequest<LikeInfo> req = new QueryRequest<>();
        req.setTableName("like_infos");
        boolean poolUpdate = ConfigManager.getInstance().getConfigIntValue("db_query_lock", 1) == 1;
        ArrayList<LikeInfo> list = req.load(poolUpdate);
        if (list != null) {
            allInfos.addAll(list);
        }
        return allInfos;
    }

    public void loadLikesAsync(final LikeInfoCallback callback) {
        // The query runs on the handler's thread and the result is posted to the main thread; with
        // a null callback the result is dropped.
        HandlerHolder.getHandler().post(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LikeInfo> likeInfos = getAllLikes();
                ThreadPoolUtils.postRunnableOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onLikesLoaded(likeInfos);
                        }
                    }
                });
            }
        });
    }

    public interface LikeInfoCallback {
        void onLikesLoaded(ArrayList<LikeInfo> likeInfos);
    }
}
