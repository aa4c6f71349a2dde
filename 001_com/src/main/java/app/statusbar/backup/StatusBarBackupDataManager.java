/*
 * Serves and refreshes status bar fallback data per integer scene. Records flow from
 * BackupRecordStore through getRecord into a concurrent in-memory cache, where an emptyRecord
 * placeholder remembers scenes that had nothing stored; getBackupData reads from that cache, and
 * scene 3 borrows main scene 1's record when it has none. updateSceneData stamps incoming
 * responses with lastSyncTime, which only refresh sets. Only scenes 1, 4 and 5 reach disk, after
 * clipRawJson strips fields from the raw JSON. Separately, getLocalDefaultData parses a bundled
 * asset file once per scene and keeps the result in itemCache.
 */
package app.statusbar.backup;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.util.FileUtils;
import com.lanvenex.video.util.JsonParser;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.statusbar.data.GetItemResponse;
import com.tencent.qqlivetv.statusbar.data.Item;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主要负责：
 *
 *  1.提供本地兜底数据；
 *
 *  2. 更新本地兜底数据；
 *
 *  3. 合法性校验及时间戳管理；
 *
 */
public class StatusBarBackupDataManager {
    private static final String TAG = "StatusBarBackupDataManager";

    private final BackupRecordStore store;
    /**
     * May hold the emptyRecord placeholder; compound updates take cacheLock, plain reads go
     * without it.
     */
    private final ConcurrentHashMap<Integer, BackupRecord> recordCache;
    /**
     * Compared by identity: it marks scenes whose load found nothing, so the store is not queried
     * again until trimCache removes the entry.
     */
    private final BackupRecord emptyRecord;

    private static volatile StatusBarBackupDataManager instance = null;

    private final static Object instanceLock = new Object();
    private final static Object cacheLock = new Object();

    private final int mainScene;
    /**
     * Scenes that borrow the main scene's record when they have none of their own; the constructor
     * sets this to scene 3 only.
     */
    private final List<Integer> fallbackScenes;

    private final SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss",
            Locale.US
    );

    /**
     * Version stamp given to records by updateSceneData; set only by refresh, and 0 before its
     * first call.
     */
    private long lastSyncTime = 0L;

    /**
     * Parsed asset defaults per scene, filled by getLocalDefaultData and never cleared in this
     * class.
     */
    private final Map<Integer, GetItemResponse> itemCache;

    /**
     * Serves both as the data version and, in getLocalDefaultData, to time asset parsing in
     * milliseconds.
     */
    public static long getSyncTime() {
        return RenbeLixManager.getInstance().getCurrentTimeSync();
    }

    /**
     * Other scenes are reloaded from the store on their next access; the main scene stays even
     * when its entry is the emptyRecord placeholder.
     */
    private void trimCache() {
        // 只保留内存中主场景的一条数据
        synchronized (cacheLock) {
            BackupRecord main = recordCache.get(mainScene);
            recordCache.clear();
            if (main != null) {
                recordCache.put(mainScene, main);
            }
        }
    }

    // 裁剪整个 group 的数据
    private void clipGroup(JSONObject group, boolean leftGroup) {
        // Edits items in place. The first left item keeps action and rich_info, minus the
        // rich_info's dtReportInfo. Every other left item and every right item loses both. In the
        // right group, the first item whose button_type is 5 also loses normal_info.
        if (group == null) {
            return;
        }
        JSONArray items = group.optJSONArray("items");
        if (items == null) {
            return;
        }
        // 是否已经裁剪过 button_type 为 5 的 item
        boolean itemDetailFound = false;
        // 裁剪每个 item
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            if (item == null) {
                continue;
            }
            item.remove("focused_info");
            item.remove("report_info");
            item.remove("dtReportInfo");
            // 左侧首个 item 保留 action 和 rich_info
            if (leftGroup && i == 0) {
                JSONObject richInfo = item.optJSONObject("rich_info");
                if (richInfo != null) {
                    richInfo.remove("dtReportInfo");
                }
            } else {
                item.remove("action");
                item.remove("rich_info");
            }
            // 右侧只处理首个 button_type 为 5 的 item，删除其 normal_info
            if (!leftGroup && !itemDetailFound) {
                // optInt gives 0 for a missing or non-numeric button_type, so such items never
                // match.
                if (item.optInt("button_type") == 5) {
                    item.remove("normal_info");
                    itemDetailFound = true;
                }
            }
        }
    }

    /**
     * Returns the stripped JSON as a compact string, or an empty string when the input is empty or
     * cannot be parsed; that empty string is then what gets persisted.
     */
    private String clipRawJson(String rawJson) {
        if (rawJson.isEmpty()) {
            return "";
        }
        try {
            JSONObject json = new JSONObject(rawJson);
            json.remove("fix_focus_item_type");
            json.remove("Result");

            JSONObject left = json.optJSONObject("left_group");
            JSONObject right = json.optJSONObject("right_group");
            clipGroup(left, true);
            clipGroup(right, false);

            return json.toString();
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "clipRawJson failed, e=" + e.getMessage());
        } catch (Exception e) {
            TVCommonLog.e(TAG, "clipRawJson failed, e=" + Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * Produces the local time in the pattern above followed by the raw millisecond value in
     * parentheses; used only in log messages.
     */
    private String formatTime(long timestamp) {
        String formattedTime = dateFormat.format(new Date(timestamp));
        return formattedTime + "(" + timestamp + ")";
    }

    /**
     * The unlocked check serves cache hits; the locked recheck stops two threads from both loading
     * one scene. The first miss returns null, later misses return emptyRecord, so callers test for
     * both.
     */
    private BackupRecord getRecord(int scene) {
        if (recordCache.containsKey(scene)) {
            return recordCache.get(scene);
        }
        synchronized (cacheLock) {
            if (recordCache.containsKey(scene)) {
                return recordCache.get(scene);
            }
            BackupRecord data = store.load(scene);
            if (data == null) {
                recordCache.put(scene, emptyRecord);
                return null;
            }
            recordCache.put(scene, data);
            return data;
        }
    }

    private StatusBarBackupDataManager() {
        // Scene 1 is both the source that scene 3 borrows from and the one scene trimCache keeps.
        this.mainScene = 1;
        this.store = new BackupRecordStore();
        this.emptyRecord = new BackupRecord();
        this.recordCache = new ConcurrentHashMap<>(4);
        this.fallbackScenes = Collections.singletonList(3);
        this.itemCache = new ConcurrentHashMap<>();
    }

    /**
     * instance is volatile, so threads that skip the lock still see a fully constructed object.
     */
    public static StatusBarBackupDataManager getInstance() {
        if (instance == null) {
            synchronized (StatusBarBackupDataManager.class) {
                if (instance == null) {
                    instance = new StatusBarBackupDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Outside the launcher, overwrites the texts of the second left-group item with string
     * resources. If any part is missing, for example a short list or a null info, the exception is
     * logged and the remaining assignments are skipped.
     */
    private void replaceLocalText(GetItemResponse response) {
        if (TvBaseHelper.isLauncher()) {
            return;
        }
        try {
            Item mStatusBarIconItem = response.mLeftGroup.mItems.get(1);

            mStatusBarIconItem.mNormalInfo.mText = ApplicationConfig.getAppContext().getString(R.string.defaultItemText);
            mStatusBarIconItem.mNormalInfo.mShrinkedText = ApplicationConfig.getAppContext().getString(R.string.defaultItemText);
            mStatusBarIconItem.mFocusedInfo.mText = ApplicationConfig.getAppContext().getString(R.string.defaultItemText);
            mStatusBarIconItem.mFocusedInfo.mShrinkedText = ApplicationConfig.getAppContext().getString(R.string.defaultItemText);

            mStatusBarIconItem.mRichInfo.mText.mNormalText = ApplicationConfig.getAppContext().getString(R.string.defaultRichText);
            mStatusBarIconItem.mRichInfo.mText.mFocusedText = ApplicationConfig.getAppContext().getString(R.string.defaultRichText);
            mStatusBarIconItem.mRichInfo.mVipAccountText = ApplicationConfig.getAppContext().getString(R.string.defaultVipAccountText);

        } catch (Exception e) {
            TVCommonLog.e(TAG, "replaceLocalText parse exception: " + e);
        }
    }

    private void saveRecord(int scene, BackupRecord record, String rawJson) {
        // 落盘裁剪后的原始数据，之后清空 rawResponse，内存中不保留原始数据
        record.setRawResponse(clipRawJson(rawJson));
        // store.save writes getRawResponse, so the clipped text must be set before this call.
        store.save(scene, record);
        record.setRawResponse("");
    }

    /**
     * Example: scene 3 with nothing stored gets scene 1's response, while scene 2 with nothing
     * stored gets null. The returned object is the cached instance itself, shared by every caller.
     */
    public GetItemResponse getBackupData(int scene) {
        BackupRecord record = getRecord(scene);
        boolean usingFallback = false;
        if ((record == null || record == emptyRecord) && fallbackScenes.contains(scene)) {
            record = getRecord(mainScene);
            usingFallback = true;
        }
        // Both null and emptyRecord mean no data; the fallback is tried on either.
        if (record == null || record == emptyRecord) {
            // 无缓存数据
            return null;
        }
        TVCommonLog.i(TAG, "getBackupData: scene: " + scene + ", usingFallbackScene: " + usingFallback + ", version: " + record.getDataVersion());
        return record.response;
    }

    /**
     * Holds instanceLock for the whole call, so concurrent first requests parse the asset only
     * once. An empty file or a failed parse caches nothing, so the next call tries again.
     */
    public GetItemResponse getLocalDefaultData(int scene) {
        synchronized (instanceLock) {
            GetItemResponse cachedResponse = itemCache.get(scene);
            if (cachedResponse != null) {
                return cachedResponse;
            }
            final long start = getSyncTime();
            TVCommonLog.i(TAG, "getLocalFileDefaultData, scene: " + scene);
            // 1. 从Assets获取文件内容
            String localJsonData = null;
            if (scene == 5) {
                // 桌面预置状态栏数据
                localJsonData = FileUtils.getAssetsFile(ApplicationConfig.getAppContext(), "statusbar_config/default_statusbar_for_scene_desk.json");
            } else {
                // 其他场景的预置状态栏数据
                localJsonData = FileUtils.getAssetsFile(ApplicationConfig.getAppContext(), "statusbar_config/default_statusbar.json");
            }
            if (!TextUtils.isEmpty(localJsonData)) {
                try {
                    // 2. 反序列化
                    GetItemResponse response = JsonParser.GSON().fromJson(localJsonData, GetItemResponse.class);
                    // 替换ui显示文案
                    replaceLocalText(response);
                    cachedResponse = response;
                } catch (JsonSyntaxException e) {
                    TVCommonLog.e(TAG, "getLocalFileDefaultData parse exception: " + e);
                }
            }
            TVCommonLog.i(TAG, "getLocalFileDefaultData: cost: " + (getSyncTime() - start) + " ms ");
            if (cachedResponse != null) {
                itemCache.put(scene, cachedResponse);
            }
            return cachedResponse;
        }
    }

    /**
     * Starts a new version round: later updates carry this stamp, and a persistent scene whose
     * record holds a different version is written to disk again. With reset, cached entries for
     * every scene except main are also dropped.
     */
    public void refresh(boolean reset) {
        lastSyncTime = getSyncTime();
        // 裁剪内存缓存
        if (reset) {
            trimCache();
        }
    }

    /**
     * Example: after refresh sets 2000, a scene 1 record at version 1000 is rewritten to disk; a
     * second update at 2000 only swaps the response in memory. A scene with no cached record gets
     * a new one, which is saved only for scenes 1, 4 and 5.
     */
    public void updateSceneData(int scene, GetItemResponse response, String rawData) {
        if (response == null || TextUtils.isEmpty(rawData)) {
            TVCommonLog.i(TAG, "updateSceneData: scene: " + scene + ", invalid response ignore");
            return;
        }
        BackupRecord record = getRecord(scene);
        if (record == null || record == emptyRecord) {
            // 内存中第一次获取到该场景的数据
            TVCommonLog.i(TAG, "updateSceneData: create new record: " + scene + ", timeStamp: " + formatTime(lastSyncTime));
            // The raw text stays out of memory; saveRecord sets it only for the write.
            record= BackupRecord.create(lastSyncTime, response, "");
            synchronized (cacheLock) {
                recordCache.put(scene, record);
            }
            // 只落盘场景 1、4、5
            if (!isPersistentScene(scene)) {
                return;
            }
            saveRecord(scene, record, rawData);
            return;
        }

        if (record.getDataVersion() == lastSyncTime || !isPersistentScene(scene)) {
            // 版本未变或不落盘的场景，只更新内存缓存
            record.setDataVersion(lastSyncTime);
            record.setResponse(response);
            TVCommonLog.i(TAG, "updateSceneData: update memory cache: " + scene + ", timeStamp: " + formatTime(lastSyncTime));
            return;
        }
        // 只落盘场景 1、4、5
        TVCommonLog.i(TAG, "updateSceneData: update current record: " + scene + ", timeStamp: " + formatTime(lastSyncTime));
        record.setDataVersion(lastSyncTime);
        record.setResponse(response);
        saveRecord(scene, record, rawData);
    }

    private boolean isPersistentScene(int scene) {
        return scene == 1 || scene == 4 ||scene == 5;
    }
}
