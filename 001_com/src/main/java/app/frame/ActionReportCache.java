/*
 * Keeps per-item report extras and lists in memory for later reporting. reportAction derives a key
 * from an action's arguments and stores a copy of the report extras under it. Other code then
 * reads or removes those extras by the same key. Every method replaces an existing entry rather
 * than merging with it, and the maps are not synchronized.
 */
package app.frame;

import android.text.TextUtils;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.List;
import java.util.Map;

import androidx.collection.ArrayMap;

/**
 * 缓存后续需要上报的数据
 */
public class ActionReportCache {
    private static volatile ActionReportCache instance;

    private ArrayMap<String, Map<String, String>> reportExtras = new ArrayMap<>();
    private ArrayMap<String, List<?>> listCache = new ArrayMap<>();

    private ActionReportCache() {
    }

    /**
     * Stores nothing when the report info, its extras or the action is null, when the arguments
     * are empty, or when no key can be derived.
     */
    public static void reportAction(Action action, DTReportInfo dtReportInfo) {
        if (dtReportInfo == null || dtReportInfo.extraReportData == null ||
                action == null) {
            return;
        }

        Map<String, Value> actionArgs = action.actionArgs;
        if (actionArgs == null || actionArgs.isEmpty()) {
            return;
        }

        String key = extractReportId(action);
        if (!TextUtils.isEmpty(key)) {
            getInstance().cacheExtraData(key, dtReportInfo.extraReportData);
        }
    }

    /**
     * Action 119 uses video_id; actions 1, 2 and 115 use cover_id, with cid as the fallback;
     * anything else gives null. For example, action 119 with only a cover_id gives null.
     */
    public static String extractReportId(Action action) {
        String videoId = TvVideoUtils.getFirstStrVal(action.actionArgs, "video_id");
        String coverId = TvVideoUtils.getFirstStrVal(action.actionArgs, "cover_id", "cid");
        return (videoId != null && action.actionId == 119) ? videoId :
                (coverId != null &&
                        (action.actionId == 1 || action.actionId == 2 || action.actionId == 115))
                        ? coverId : null;
    }

    public static ActionReportCache getInstance() {
        if (instance == null) {
            synchronized (ActionReportCache.class) {
                if (instance == null) {
                    instance = new ActionReportCache();
                }
            }
        }
        return instance;
    }


    public void cacheExtraData(String key, Map<String, String> extra) {
        if (TextUtils.isEmpty(key) || extra == null || extra.isEmpty()) {
            return;
        }

        // Removing first and then putting means a repeated key fully replaces the old extras.
        if (reportExtras.containsKey(key)) {
            reportExtras.remove(key);
        }

        // The copy keeps later changes to the caller's map out of the cache.
        ArrayMap<String, String> ext = new ArrayMap<>();

        for (String k : extra.keySet()) {
            ext.put(k, extra.get(k));
        }

        reportExtras.put(key, ext);
    }

    public void cacheListData(String key, List<?> list) {
        if (TextUtils.isEmpty(key) || list == null || list.isEmpty()) {
            return;
        }

        if (listCache.containsKey(key)) {
            listCache.remove(key);
        }

        // Unlike the extras, the list is kept by reference, so later changes made by the caller
        // show up here.
        listCache.put(key, list);
    }

    public Map<String, String> getExtraData(String key) {
        if (!TextUtils.isEmpty(key) && reportExtras.containsKey(key)) {
            // Returns the cached map itself, so changes made by callers change the cache.
            return reportExtras.get(key);
        }
        return null;
    }

    public void removeExtraData(String key) {
        if (!TextUtils.isEmpty(key) && reportExtras.containsKey(key)) {
            reportExtras.remove(key);
        }
    }

}
