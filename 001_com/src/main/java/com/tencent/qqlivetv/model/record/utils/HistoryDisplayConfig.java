/*
 * Holds the history display and sync switches read from the "history_display_config" remote
 * config, plus a map from platform number to a pair of icon URLs. The holder class builds the
 * single instance lazily. Its constructor installs the default icons and then parses the current
 * config without side effects. Later calls to parseConfig with async set re-read every field and
 * schedule a delayed cleanup and refeed of history, and they may start a one-time full cloud sync.
 * Other history code reads the switches through the getters and asks isBlocked whether to drop a
 * video.
 */
package com.tencent.qqlivetv.model.record.utils;

import android.text.TextUtils;

import app.history.HistoryManager2;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.Video;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.model.record.HistoryManager;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryDisplayConfig {

    /**
     * Default icon pairs; parsePlatformIcons maps platform numbers onto these rows when the config
     * gives no platform_icons object.
     */
    private static final String[][] defaultPlatformIcons = {
            {"https://img.example/8004/3238285", "https://img.example/6656/3238287"},
            {"https://img.example/3503/3238289", "https://img.example/6462/3238291"},
            {"https://img.example/2024/3238292", "https://img.example/4934/3238313"},
            {"https://img.example/3870/3238282", "https://img.example/3702/3238284"}
    };

    /**
     * Built once, so every delayed schedule reuses the same Runnable bound to this instance and
     * reads the fields as they are when it fires.
     */
    private final Runnable syncTask;
    private boolean enableThirdParty = true;
    /**
     * Null means no block list was configured; the getters turn null into an empty set.
     */
    private Set<String> blockCids;
    private Set<String> blockVids;
    private Set<String> blockPids;
    private Set<String> blockThirdParty;
    private boolean refreshCoverAfterSync = true;
    private boolean overrideOnHistoryPage;
    private boolean fullSyncOnHistoryPage = true;
    private boolean retryUploadAfterSync;
    private boolean resetUploadFlagOnNetworkError = true;
    private boolean enableShortVideo;
    /**
     * Stays 0 only until the constructor's parseConfig runs, which sets 30 either through
     * resetToDefaults or as the optInt default.
     */
    private int syncRecordMinInterval;
    private boolean enableStaging = true;
    private boolean retryUploadNextAddOrUpdate;
    private final ConcurrentHashMap<Integer, String[]> platformIcons = new ConcurrentHashMap<>();

    private static final class InstanceHolder {

        public static final HistoryDisplayConfig instance = new HistoryDisplayConfig();
    }

    public static HistoryDisplayConfig getInstance() {
        return InstanceHolder.instance;
    }

    private HistoryDisplayConfig() {
        syncTask = this::runSync;
        // Needed because an empty config goes through resetToDefaults, which leaves platformIcons
        // untouched; without this call the map would stay empty.
        parsePlatformIcons(null);
        String config = ConfigManager.getInstance()
                .getConfig("history_display_config");
        // async is false here, so construction only fills fields: no sync task is scheduled and no
        // full cloud sync can start.
        parseConfig(config, false);
    }

    /**
     * Runs on the thread pool 5000 ms after scheduling. It first passes the blocked third-party
     * set to HistoryManager2.removeAll, then has HistoryManageProxy feed everything again from the
     * updated config.
     */
    private void runSync() {
        HistoryManager2.getInstance().removeAll(blockThirdParty);
        HistoryManageProxy.getInstance().feedAllFromConfig();
    }

    /**
     * A null array leaves the platform absent. A non-numeric key such as "abc" is logged and
     * skipped. optString gives an empty string for a missing index, so a one-element array stores
     * the URL paired with "".
     */
    private void parsePlatformIcon(String platformID, JSONArray array) {
        if (array == null) {
            return;
        }
        try {
            int platform = Integer.parseInt(platformID);
            platformIcons.put(platform, new String[]{array.optString(0), array.optString(1)});
        } catch (NumberFormatException e) {
            TVCommonLog.e("HistoryDisplayConfig", "unknown platform " + platformID);
        }
    }

    /**
     * Restores every switch and block list to its built-in value; platform icons are not touched
     * here.
     */
    private void resetToDefaults() {
        enableThirdParty = true;
        blockCids = null;
        blockVids = null;
        blockPids = null;
        blockThirdParty = null;
        refreshCoverAfterSync = true;
        overrideOnHistoryPage = false;
        fullSyncOnHistoryPage = true;
        retryUploadAfterSync = false;
        resetUploadFlagOnNetworkError = true;
        enableShortVideo = false;
        syncRecordMinInterval = 30;
        enableStaging = true;
        retryUploadNextAddOrUpdate = false;
    }

    /**
     * Returns null for a missing array so the getters can report "not configured" as an empty set.
     * Empty strings are dropped, so ["a", "", "a"] yields {"a"}.
     */
    private static Set<String> parseStringSet(JSONArray array) {
        if (array == null) {
            return null;
        }
        Set<String> set = new HashSet<>();
        int length = array.length();
        for (int i = 0; i < length; i++) {
            String value = array.optString(i);
            if (!TextUtils.isEmpty(value)) {
                set.add(value);
            }
        }
        return Collections.unmodifiableSet(set);
    }

    /**
     * Clearing first means a configured platform_icons object replaces the whole map. With {"3":
     * [...]} only platform 3 keeps an icon, and 1, 2, 4, 5 and 8 then return null. A null object
     * restores the six defaults, with 1 and 2 sharing the first row and 3 and 5 sharing the
     * second.
     */
    private void parsePlatformIcons(JSONObject object) {
        platformIcons.clear();
        if (object == null) {
            platformIcons.put(1, defaultPlatformIcons[0]);
            platformIcons.put(2, defaultPlatformIcons[0]);
            platformIcons.put(3, defaultPlatformIcons[1]);
            platformIcons.put(5, defaultPlatformIcons[1]);
            platformIcons.put(4, defaultPlatformIcons[2]);
            platformIcons.put(8, defaultPlatformIcons[3]);
            return;
        }
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            String platformID = iterator.next();
            parsePlatformIcon(platformID, object.optJSONArray(platformID));
        }
    }

    /**
     * A null or empty string, or text that is not a JSON object, falls back to defaults. Keys
     * absent from a valid object take the optBoolean and optInt defaults, which match
     * resetToDefaults.
     */
    public void parseConfig(String jsonConfig, boolean async) {
        if (TextUtils.isEmpty(jsonConfig)) {
            resetToDefaults();
            return;
        }
        try {
            JSONObject object = new JSONObject(jsonConfig);
            // Saved before the field is overwritten, so the check below fires only on a
            // false-to-true change seen within this process.
            boolean oldRetryUploadAfterSync = retryUploadAfterSync;
            enableThirdParty = object.optBoolean("enable_third_party", true);
            blockCids = parseStringSet(object.optJSONArray("block_cid"));
            blockVids = parseStringSet(object.optJSONArray("block_vid"));
            blockPids = parseStringSet(object.optJSONArray("block_pid"));
            blockThirdParty = parseStringSet(object.optJSONArray("block_third_party"));
            refreshCoverAfterSync = object.optBoolean("refresh_cover_after_sync", true);
            overrideOnHistoryPage = object.optBoolean("override_on_history_page");
            fullSyncOnHistoryPage = object.optBoolean("full_sync_on_history_page", true);
            retryUploadAfterSync = object.optBoolean("retry_upload_after_sync");
            resetUploadFlagOnNetworkError = object.optBoolean("reset_upload_flag_on_network_error",
                    true);
            enableShortVideo = object.optBoolean("enable_short_video");
            syncRecordMinInterval = object.optInt("sync_record_min_interval", 30);
            enableStaging = object.optBoolean("enable_staging", true);
            retryUploadNextAddOrUpdate = object.optBoolean("retry_upload_next_addOrUpdate", false);
            parsePlatformIcons(object.optJSONObject("platform_icons"));
            if (async) {
                ThreadPoolUtils.excuteWithDelay(syncTask, 5000L, TimeUnit.MILLISECONDS);
                // The stored flag limits this full sync to a single run: once it is set, later
                // false-to-true switches skip the sync for as long as the flag remains stored.
                if (retryUploadAfterSync && !oldRetryUploadAfterSync
                        && !MmkvUtils.getBool("done_full_sync_after_retry_switch_on", false)) {
                    TVCommonLog.i("HistoryDisplayConfig",
                            "retry_upload_after_sync config switch on, do sync.");
                    HistoryManager.syncRecordToCloudFull(14);
                    MmkvUtils.setBoolean("done_full_sync_after_retry_switch_on", true);
                }
            }
        } catch (JSONException e) {
            TVCommonLog.e("HistoryDisplayConfig", "failed to parse: ", e);
            resetToDefaults();
        }
    }

    /**
     * Returns an unmodifiable wrapper or an empty set, so callers never receive null; the other
     * three block-list getters follow the same rule.
     */
    public Set<String> getBlockCids() {
        return blockCids == null ? Collections.emptySet() : Collections.unmodifiableSet(blockCids);
    }

    public Set<String> getBlockPids() {
        return blockPids == null ? Collections.emptySet() : Collections.unmodifiableSet(blockPids);
    }

    public Set<String> getBlockThirdParty() {
        return blockThirdParty == null ? Collections.emptySet()
                : Collections.unmodifiableSet(blockThirdParty);
    }

    public Set<String> getBlockVids() {
        return blockVids == null ? Collections.emptySet() : Collections.unmodifiableSet(blockVids);
    }

    /**
     * Returns null for a platform with no entry, for example 6 under the defaults.
     */
    public String[] getPlatformIcon(int platform) {
        return platformIcons.get(platform);
    }

    public int getSyncRecordMinInterval() {
        return syncRecordMinInterval;
    }

    public boolean isEnableShortVideo() {
        return enableShortVideo;
    }

    public boolean isEnableStaging() {
        return enableStaging;
    }

    public boolean isFullSyncOnHistoryPage() {
        return fullSyncOnHistoryPage;
    }

    public boolean isOverrideOnHistoryPage() {
        return overrideOnHistoryPage;
    }

    public boolean isRefreshCoverAfterSync() {
        return refreshCoverAfterSync;
    }

    public boolean isResetUploadFlagOnNetworkError() {
        return resetUploadFlagOnNetworkError;
    }

    public boolean isRetryUploadAfterSync() {
        return retryUploadAfterSync;
    }

    public boolean isRetryUploadNextAddOrUpdate() {
        return retryUploadNextAddOrUpdate;
    }

    public boolean isThirdPartyDisabled() {
        return !enableThirdParty;
    }

    /**
     * metaData must be non-null. A non-empty metaData.cid replaces queriedCid, and the resulting
     * id is tested against both the cid and pid block lists before metaData.vid is tested against
     * the vid list. Example: queriedCid "x" with metaData.cid "y" checks only "y", so a block on
     * "x" has no effect.
     */
    public boolean isBlocked(String queriedCid, Video metaData) {
        if (!TextUtils.isEmpty(metaData.cid)) {
            queriedCid = metaData.cid;
        }
        if (!TextUtils.isEmpty(queriedCid) && (getBlockCids().contains(queriedCid) || getBlockPids()
                .contains(queriedCid))) {
            TVCommonLog.i("HistoryDisplayConfig", "cid or pid blocked: " + metaData.cid);
            return true;
        }
        if (!TextUtils.isEmpty(metaData.vid) && getBlockVids().contains(metaData.vid)) {
            TVCommonLog.i("HistoryDisplayConfig", "vid blocked: " + metaData.vid);
            return true;
        }
        return false;
    }

}
