/*
 * Runs background refresh ("backup") requests and preload requests for home page channels, one
 * channel at a time. The backup chain starts in startUpdateBackground and goes either to
 * requestChannelBackup or to onChannelBackupResponse. onChannelBackupResponse picks the first
 * expired channel, and scheduleBackupRequest posts a delayed ChannelBackupTask for it. That task
 * calls requestChannelBackup, and BackupResponseCallback records the attempt and re-enters
 * onChannelBackupResponse, until no channel is due and the pass is stamped complete. The preload
 * chain runs the same way through checkIfNeedPreload, schedulePreload, requestChannelFirstPage and
 * PreloadResponseCallback. Both chains share one worker Handler, two reusable pending tasks,
 * per-channel timestamp maps and the backup config, and release writes the maps to storage.
 */
package com.tencent.qqlivetv.arch.home.dataserver;

import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.lanvenex.lib.renbelix.RenbeLixManager;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.hp_waterfall.ClientBackupConfig;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelList;
import com.lanvenex.video.data.jce.multi_nav_home_page.PreLoadConfig;
import com.lanvenex.video.util.MmkvUtils;
import com.lanvenex.video.util.SafeHandlerThreadUtil;
import com.lanvenex.video.widget.multi.MultiWidgetConfig;
import com.qq.taf.jce.JceOutputStream;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import app.detail2.ListUtils;
import app.home.data.HomePageResult;
import db.convertor.SafeJceCommonConvertor;
import home.channel.HomeDBUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动预加载、加载数据前更新挽救更新、加载二级Tab前预加载和更新挽救更新管理类
 */
public class HomeCacheManager {
    private static final String TAG = "HomeBackupUpdateMgr";

    //上次更新时间列表，用于更新挽救更新
    private static final String KEY_LAST_CHANNEL_UPDATE_TIME_LIST = "key_last_channel_update_time_list";
    //上次更新时间，用于更新挽救更新
    private static final String KEY_LAST_UPDATE_TIME = "key_last_update_time";

    //主一级Tab预加载缓存时间列表，用于预加载
    private static final String KEY_MAIN_CHANNEL_PRELOAD_TIME_LIST = "key_main_channel_preload_time_list";
    //Tab页面缓存配置，用于更新挽救更新
    private static final String KEY_HOMEPAGE_BACKUP_CONFIG = "key_homepage_backup_config";

    /**
     * The _child and _elder key variants are only touched by clearCache, which resets them
     * alongside the base keys.
     */
    private static final String KEY_LAST_CHANNEL_UPDATE_TIME_LIST_CHILD = "key_last_channel_update_time_list" + "_child";
    private static final String KEY_LAST_UPDATE_TIME_CHILD = "key_last_update_time" + "_child";
    private static final String KEY_HOMEPAGE_BACKUP_CONFIG_CHILD = "key_homepage_backup_config" + "_child";

    private static final String KEY_LAST_CHANNEL_UPDATE_TIME_LIST_ELDER = "key_last_channel_update_time_list" + "_elder";
    private static final String KEY_LAST_UPDATE_TIME_ELDER = "key_last_update_time" + "_elder";
    private static final String KEY_HOMEPAGE_BACKUP_CONFIG_ELDER = "key_homepage_backup_config" + "_elder";

    //挽救更新最小间隔
    private long backupDurationSecond = 30L * 24 * 60 * 60;
    //两次预加载/更新挽救更新之间的最小间隔
    private long requestDurationSecond = 10L;
    /**
     * Server-supplied config, restored from storage in the constructor and replaced by
     * setBackupConfig; while it is null, default intervals apply and backup counts as enabled,
     * because the enable checks require a non-null config.
     */
    private ClientBackupConfig backupConfig;
    /**
     * Single looper thread; delayed tasks and executor callbacks posted here run one after
     * another.
     */
    private HandlerThread workThread;
    private Handler workHandler;

    /**
     * Last non-empty channel list walked for backup candidates; it is kept across responses so a
     * failed request, which passes null, continues with the previous list.
     */
    private ChannelList channelList;
    /**
     * Channel id to time of the last backup attempt, success or failure; release persists it as
     * JSON, and it is cleared once a full pass finds nothing due.
     */
    private final ConcurrentHashMap<String, Long> channelUpdateTimes = new ConcurrentHashMap<>();
    /**
     * Channel id to time of the last preload response, compared against each channel's
     * preloadDurationBySecond.
     */
    private final ConcurrentHashMap<String, Long> preloadTimes = new ConcurrentHashMap<>();

    /**
     * Channel id to the nanoTime-based seconds at which a first-page request was sent; the
     * monotonic clock makes it comparable only with other nanoTime readings.
     */
    private ConcurrentHashMap<String, Long> firstPageTimes = new ConcurrentHashMap<>();
    /**
     * Read by preload callbacks so that the page on screen is never picked for preloading.
     */
    public String currentChannelId = "";
    /**
     * One reusable task per chain, so that removeCallbacks followed by postDelayed leaves at most
     * one pending post; a newer schedule replaces the target channel and restarts the delay.
     */
    private ChannelPreloadTask pendingPreloadTask = null;
    private ChannelBackupTask pendingBackupTask = null;

    /**
     * Given to each request as its callback executor, so whatever it receives is posted onto the
     * worker thread of the singleton.
     */
    private static final Executor executor = runnable -> runOnInstance(runnable);

    private static void runOnInstance(Runnable runnable) {
        getInstance().postTask(runnable);
    }

    /**
     * Delayed preload job; schedulePreload reassigns channelInfo before each repost.
     */
    static class ChannelPreloadTask implements Runnable {
        public ChannelInfo channelInfo;

        @Override
        public void run() {
            if (channelInfo == null) {
                return;
            }

            getInstance().requestChannelFirstPage(channelInfo);
        }
    }

    /**
     * Delayed backup job; scheduleBackupRequest overwrites both fields before each repost, and
     * empty fields make run do nothing.
     */
    static class ChannelBackupTask implements Runnable {
        public String requestUrl;
        public String channelId;

        @Override
        public void run() {
            if (TextUtils.isEmpty(requestUrl) || TextUtils.isEmpty(channelId)) {
                return;
            }
            getInstance().requestChannelBackup(requestUrl, channelId);
        }
    }

    /**
     * Restores persisted config bytes if present, then starts the worker; runs once, from
     * InstanceHolder.
     */
    private HomeCacheManager() {
        byte[] bytes = MmkvUtils.getBytes(KEY_HOMEPAGE_BACKUP_CONFIG);
        if (bytes != null) {
            SafeJceCommonConvertor<ClientBackupConfig> convertor = new SafeJceCommonConvertor<>(ClientBackupConfig.class);
            backupConfig = convertor.fromBytes(bytes);
        }
        workThread = SafeHandlerThreadUtil.createAndStart("HomeBackupUpdateMgr");
        workHandler = new Handler(workThread.getLooper());
    }

    public static HomeCacheManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Minimum wait before a backup request, in milliseconds; a non-negative config value overrides
     * the field and is kept, e.g. 5 s gives 5000 ms, and 0 means send immediately.
     */
    private long getRequestIntervalMillis() {
        if (backupConfig != null && backupConfig.min_duration_per_req_in_second >= 0) {
            requestDurationSecond = backupConfig.min_duration_per_req_in_second;
        }
        return requestDurationSecond * 1000;
    }

    /**
     * Minimum age before a channel is backed up again; the default 30 days gives 2,592,000,000 ms,
     * and a non-negative config value replaces it.
     */
    private long getBackupIntervalMillis() {
        if (backupConfig != null && backupConfig.min_duration_for_backup_in_second >= 0) {
            backupDurationSecond = backupConfig.min_duration_for_backup_in_second;
        }
        return backupDurationSecond * 1000;
    }

    /**
     * 是否需要做预加载
     *
     * @param channelInfo  待检查的频道
     * @param curChannelId 当前频道id
     */
    private boolean checkChannelNeedPreload(ChannelInfo channelInfo, String curChannelId) {
        // Without an id or a preload config a channel cannot be timed, so it is skipped.
        if (channelInfo.base_info == null || TextUtils.isEmpty(channelInfo.base_info.channelID) || channelInfo.base_info.pageControlInfo == null
                || channelInfo.base_info.pageControlInfo.preLoadConfig == null) {
            TVCommonLog.i(TAG, "checkChannelIsNeedPreload channelInfo invalid");
            return false;
        }
        BasicChannelInfo basicChannelInfo = channelInfo.base_info;
        String channelID = basicChannelInfo.channelID;
        PreLoadConfig preLoadConfig = basicChannelInfo.pageControlInfo.preLoadConfig;
        //当前页面不做预加载
        if (TextUtils.equals(channelID, curChannelId)
                || isSpecialChannel(channelInfo)
                || !preLoadConfig.canCache
                || preLoadConfig.preloadDurationBySecond <= 0)
            return false;
        // A channel never preloaded counts from 0 and is due at once; e.g. with a duration of 600
        // s and the last preload at now minus 700,000 ms, 700,000 > 600,000 gives true.
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        long preLoadDuration = currentTime - (preloadTimes.get(channelID) != null ? preloadTimes.get(channelID) : 0);
        return preLoadDuration > preLoadConfig.preloadDurationBySecond * 1000;
    }

    /**
     * 设置当前频道id
     */
    public void setCurrentChannelId(String channelId) {
        currentChannelId = channelId;
    }

    /**
     * 本地缓存的一级tab信息是否更新过期
     */
    private boolean isChannelBackupNeeded(ChannelInfo channelInfo) {
        // Only leaf channels (no sub_channels) with an id qualify, once their last attempt is
        // older than the backup interval.
        return channelInfo != null && ListUtils.isEmpty(channelInfo.sub_channels) && channelInfo.base_info != null && !TextUtils.isEmpty(channelInfo.base_info.channelID)
                && isChannelUpdateExpired(channelInfo.base_info.channelID);
    }

    private boolean isSpecialChannel(ChannelInfo channelInfo) {
        // Channel type 22 is excluded from both preload and backup.
        return channelInfo != null && channelInfo.base_info != null && channelInfo.base_info.channelType == 22;
    }

    private boolean isSubChannelBackupNeeded(ChannelInfo channelInfo) {
        // Same expiry test, used for sub-channel entries, but it passes only when the entry has
        // its own non-empty sub_channels.
        return channelInfo != null && !ListUtils.isEmpty(channelInfo.sub_channels) && !TextUtils.isEmpty(channelInfo.base_info.channelID) && isChannelUpdateExpired(channelInfo.base_info.channelID);
    }

    private boolean isChannelUpdateExpired(String channelId) {
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        // A missing entry counts as time 0, so a channel never attempted is treated as expired.
        long updateDuration = currentTime - (channelUpdateTimes.containsKey(channelId)
                && channelUpdateTimes.get(channelId) != null
                ? channelUpdateTimes.get(channelId) : 0);
        return updateDuration > getBackupIntervalMillis();
    }

    /**
     * 频道列表是否为空
     */
    private boolean isChannelListEmpty() {
        return this.channelList == null || ListUtils.isEmpty(channelList.channels);
    }

    /**
     * 请求挽救链接
     */
    public void requestChannelBackup(String requestUrl, String channelId) {
        // Sends on a network sub-thread with the worker executor; BackupResponseCallback then
        // records the attempt and moves the chain on.
        HomePageDataRequest homePageDataRequest = new HomePageDataRequest(requestUrl, null, HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET);
        homePageDataRequest.setReportCgiOnly(true);
        homePageDataRequest.setCallbackExecutor(executor);
        homePageDataRequest.setLeftNavBizName(channelId, "backup");
        InterfaceTools.netWorkService().getOnSubThread(homePageDataRequest, new BackupResponseCallback(channelId));
    }

    /**
     * 延迟请求频道的挽救数据
     *
     * @param channelInfo 需要挽救更新的频道
     */
    private void scheduleBackupRequest(ChannelInfo channelInfo) {
        // An absent license falls back to an empty id.
        String licenseId = channelInfo.base_info != null && channelInfo.base_info.specificLicenseInfo != null ? channelInfo.base_info.specificLicenseInfo.LicenseID : "";
        final String channelId = channelInfo.base_info.channelID;
        String requestUrl = HomeUrlUtils.getChannelBackupRequestUrl(channelId, licenseId);
        // With a positive interval the request waits on the worker, and removing the earlier post
        // first means only the latest channel fires; with 0 it is sent right away.
        if (getRequestIntervalMillis() > 0) {
            if (workHandler == null) {
                return;
            }
            if (pendingBackupTask == null) {
                pendingBackupTask = new ChannelBackupTask();
            }
            workHandler.removeCallbacks(pendingBackupTask);
            pendingBackupTask.requestUrl = requestUrl;
            pendingBackupTask.channelId = channelId;
            workHandler.postDelayed(pendingBackupTask, getRequestIntervalMillis());
        } else {
            requestChannelBackup(requestUrl, channelId);
        }

    }

    /**
     * 请求预加载链接
     *
     * @param channelInfo 预加载频道
     */
    public void requestChannelFirstPage(ChannelInfo channelInfo) {
        // Builds the same URL as backup and differs only in its callback and in stamping
        // firstPageTimes right after dispatch.
        String licenseId = channelInfo.base_info != null && channelInfo.base_info.specificLicenseInfo != null ? channelInfo.base_info.specificLicenseInfo.LicenseID : "";
        final String channelId = channelInfo.base_info.channelID;
        String requestUrl = HomeUrlUtils.getChannelBackupRequestUrl(channelId, licenseId);
        HomePageDataRequest homePageDataRequest = new HomePageDataRequest(requestUrl, null, HomeDataCenterServer.RequestTicket.HOME_PAGE_CHANNEL_FIRST_PAGE_TICKET);
        homePageDataRequest.setReportCgiOnly(true);
        homePageDataRequest.setCallbackExecutor(executor);
        homePageDataRequest.setLeftNavBizName(channelId, "backup");
        InterfaceTools.netWorkService().getOnSubThread(homePageDataRequest, new PreloadResponseCallback(channelId));

        recordRequestFirstPageTime(channelId);

    }

    /**
     * Records the attempt on both outcomes, so a channel that fails is not retried before its
     * preload duration passes.
     */
    private static class PreloadResponseCallback extends ITVResponse<HomePageResult> {
        private String channelId;

        PreloadResponseCallback(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public void onSuccess(HomePageResult result, boolean fromCache) {
            //记录预加载时间
            getInstance().recordPreloadTime(channelId);
            // Picks the next preload from the list in the response, with isPreload true, so it
            // waits the serial interval.
            ChannelList retChannelList = result.getPageData() != null ? result.getPageData().channelList : null;
            //执行下一个预加载任务
            getInstance().checkIfNeedPreload(retChannelList, getInstance().currentChannelId, true);
        }

        @Override
        public void onFailure(TVRespErrorData tvErrorData) {
            //记录预加载时间
            getInstance().recordPreloadTime(channelId);
            // errCode 13 ends the chain; other failures continue from the database list, which
            // sends without delay because isPreload is false.
            if (tvErrorData != null && tvErrorData.errCode == 13) {
                TVCommonLog.i(TAG, "Server is Limit!");
                return;
            }
            //执行下一个预加载任务
            getInstance().checkPreloadForChannel(getInstance().currentChannelId);
        }
    }

    /**
     * Records the attempt before continuing, so the next scan in the same pass skips this channel.
     */
    private static class BackupResponseCallback extends ITVResponse<HomePageResult> {
        private String channelId;

        BackupResponseCallback(String channelId) {
            this.channelId = channelId;
        }

        @Override
        public void onSuccess(HomePageResult result, boolean fromCache) {
            //记录挽救更新时间
            getInstance().recordUpdateTime(channelId);
            ChannelList retChannelList = result.getPageData() != null ? result.getPageData().channelList : null;
            // A response without page data passes null, which keeps the previous channelList.
            getInstance().onChannelBackupResponse(retChannelList);
        }

        @Override
        public void onFailure(TVRespErrorData tvErrorData) {
            //记录挽救更新时间
            getInstance().recordUpdateTime(channelId);
            if (tvErrorData != null && tvErrorData.errCode == 13) {
                TVCommonLog.i(TAG, "Server is Limit!");
                return;
            }
            //执行下一个挽救更新任务
            getInstance().onChannelBackupResponse(null);
        }
    }

    /**
     * 记录预加载回调时间
     */
    public void recordPreloadTime(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // Uses the same clock as checkChannelNeedPreload, which compares it in milliseconds.
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        preloadTimes.put(channelId, currentTime);
    }

    /**
     * 记录挽救更新时间
     */
    public void recordUpdateTime(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        channelUpdateTimes.put(channelId, currentTime);
    }

    /**
     * 设置接口返回的ClientBackupConfig
     */
    public void setBackupConfig(ClientBackupConfig clientBackupConfig) {
        // Applies both intervals at once and stores the config as JCE bytes in utf-8, for the next
        // constructor to restore.
        if (clientBackupConfig == null) {
            return;
        }
        backupConfig = clientBackupConfig;
        if (backupConfig.min_duration_for_backup_in_second >= 0) {
            backupDurationSecond = backupConfig.min_duration_for_backup_in_second;
        }
        if (backupConfig.min_duration_per_req_in_second >= 0) {
            requestDurationSecond = backupConfig.min_duration_per_req_in_second;
        }
        JceOutputStream jceOutputStream = new JceOutputStream();
        jceOutputStream.setServerEncoding("utf-8");
        clientBackupConfig.writeTo(jceOutputStream);
        byte[] data = jceOutputStream.toByteArray();
        MmkvUtils.setBytes(KEY_HOMEPAGE_BACKUP_CONFIG, data);
    }

    /**
     * 读取本地的更新时间列表
     */
    private void readChannelUpdateTimeList() {
        // Merges the persisted JSON into channelUpdateTimes; a malformed string fails at parse, is
        // logged and leaves the map as it was.
        String listString = MmkvUtils.getString(KEY_LAST_CHANNEL_UPDATE_TIME_LIST, "");
        if (TextUtils.isEmpty(listString)) {
            TVCommonLog.i(TAG, "readChannelUpdateTimeListFromCache KEY_LAST_CHANNEL_UPDATE_TIME_LIST is empty!");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(listString);
            Iterator<String> keyIterator = jsonObject.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                // optLong yields 0 for a non-numeric value, which makes that channel count as
                // expired.
                channelUpdateTimes.put(key, jsonObject.optLong(key));
            }
        } catch (JSONException e) {
            TVCommonLog.i(TAG, "readChannelUpdateTimeListFromCache " + e);
        }
    }

    /**
     * 读取本地预加载时间列表
     */
    private void readPreloadTimeList() {
        // Loads persisted preload times; the same parse rules as readChannelUpdateTimeList apply.
        String listString = MmkvUtils.getString(KEY_MAIN_CHANNEL_PRELOAD_TIME_LIST, "");

        if (TextUtils.isEmpty(listString)) {
            TVCommonLog.i(TAG, "readMainChannelPreloadTimeListFromCache is empty!");
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(listString);
            Iterator<String> keyIterator = jsonObject.keys();
            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                preloadTimes.put(key, jsonObject.optLong(key));
            }
        } catch (JSONException e) {
            TVCommonLog.i(TAG, "readMainChannelPreloadTimeListFromCache " + e);
        }
    }

    /**
     * 将各一级tab页面的预加载和挽救更新时间存入本地
     */
    public void release() {
        // An empty map is not written, so the value stored earlier survives; afterwards update
        // times, config and every pending worker post are dropped, while preloadTimes stays in
        // memory.
        if (!channelUpdateTimes.isEmpty()) {
            MmkvUtils.setString(KEY_LAST_CHANNEL_UPDATE_TIME_LIST, mapToJson(channelUpdateTimes));
        }

        if (!preloadTimes.isEmpty()) {
            MmkvUtils.setString(KEY_MAIN_CHANNEL_PRELOAD_TIME_LIST, mapToJson(preloadTimes));
        }
        channelUpdateTimes.clear();
        backupConfig = null;
        if (workHandler != null) {
            workHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 将map转化成json字符串
     */
    private String mapToJson(ConcurrentHashMap<String, Long> map) {
        // An empty map yields an empty string, which the read methods treat as nothing stored.
        if (map.isEmpty()) {
            return "";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            for (Map.Entry<String, Long> entry : map.entrySet()) {
                // Null values are skipped so the JSON holds only numbers.
                if (entry.getValue() == null) {
                    continue;
                }
                jsonObject.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            TVCommonLog.e(TAG, "convertMapToJsonStr " + e);
        }
        return jsonObject.toString();
    }

    /**
     * 检查频道列表中是否有需要预加载的频道，有则预加载
     */
    public void checkIfNeedPreload(ChannelList retChannelList, String curChannelId, boolean isPreload) {
        // A current channel id is required so the page on screen can be excluded.
        if (retChannelList == null || ListUtils.isEmpty(retChannelList.channels) || TextUtils.isEmpty(curChannelId)) {
            TVCommonLog.i(TAG, "checkIfNeedPreload channelList is empty, curChannelId=" + curChannelId);
            return;
        }
        // Persisted preload times are loaded on first use only.
        if (preloadTimes.isEmpty()) {
            readPreloadTimeList();
        }
        // Default spacing is 10 s; a positive serialPreLoadIntervalBySecond overrides it, e.g. 5
        // gives 5000 ms, and it only matters when isPreload delays the request.
        long interval = 10 * 1000;
        //有配置，用配置的
        if (retChannelList.serialPreLoadIntervalBySecond > 0) {
            interval = retChannelList.serialPreLoadIntervalBySecond * 1000;
        }
        // Walks top-level channels in order and descends into sub_channels; a channel that has
        // sub_channels is never preloaded itself, and at most one channel, the first due, is
        // scheduled per call.
        loop:
        for (ChannelInfo channelInfo : retChannelList.channels) {
            if (ListUtils.isEmpty(channelInfo.sub_channels) && checkChannelNeedPreload(channelInfo, curChannelId)) {
                schedulePreload(isPreload, channelInfo, interval);
                //预加载最多只加载一个
                break loop;
            }
            if (ListUtils.isEmpty(channelInfo.sub_channels)) {
                continue;
            }
            for (ChannelInfo subChannelInfo : channelInfo.sub_channels) {
                if (checkChannelNeedPreload(subChannelInfo, curChannelId)) {
                    schedulePreload(isPreload, subChannelInfo, interval);
                    break loop;
                }
            }
        }
    }

    /**
     * 根据本地的频道列表检查是否需要预加载
     *
     * @param curChannelId 当前频道id
     */
    public void checkPreloadForChannel(String curChannelId) {
        if (!MultiWidgetConfig.isPreloadEnabled()) {
            return;
        }
        // Uses the channel list saved in the local database and sends without delay.
        checkIfNeedPreload(HomeDBUtils.getChannelListFromDb(), curChannelId, false);
    }

    private void schedulePreload(boolean isPreload, ChannelInfo channelInfo, long interval) {
        // The delayed path is used only for isPreload; the immediate path still cancels any
        // pending post so two preloads are not in flight from this chain.
        if (isPreload && workHandler != null) {
            if (pendingPreloadTask == null) {
                pendingPreloadTask = new ChannelPreloadTask();
            }
            workHandler.removeCallbacks(pendingPreloadTask);
            pendingPreloadTask.channelInfo = channelInfo;
            workHandler.postDelayed(pendingPreloadTask, interval);
        } else {
            if (workHandler != null && pendingPreloadTask != null) {
                workHandler.removeCallbacks(pendingPreloadTask);
            }
            requestChannelFirstPage(channelInfo);
        }
    }

    /**
     * 挽救更新回调结果监听
     */
    public void onChannelBackupResponse(ChannelList retChannelList) {
        //服务端关闭挽救更新
        if (backupConfig != null && !backupConfig.enable) {
            // Server disabled: the pass is marked done and its progress wiped, so
            // startUpdateBackground waits a full interval.
            TVCommonLog.i(TAG, "onChannelBackupResponse end, as server enable!");
            MmkvUtils.setLong(KEY_LAST_UPDATE_TIME, RenbeLixManager.getInstance().getCurrentTimeSync());
            MmkvUtils.setString(KEY_LAST_CHANNEL_UPDATE_TIME_LIST, "");
            channelUpdateTimes.clear();
            return;
        }
        // An empty response keeps the earlier list rather than ending the pass.
        if (retChannelList != null && !ListUtils.isEmpty(retChannelList.channels)) {
            channelList = retChannelList;
        }
        if (isChannelListEmpty()) {
            TVCommonLog.i(TAG, "onChannelBackupResponse end, as channelList is empty!");
            MmkvUtils.setLong(KEY_LAST_UPDATE_TIME, RenbeLixManager.getInstance().getCurrentTimeSync());
            return;
        }

        // Scan order mirrors preload: the first due top-level leaf, otherwise the first due
        // sub-channel; each step sends one request, and its response re-enters here.
        for (ChannelInfo tempChannelInfo : channelList.channels) {
            //特殊频道不做挽救更新
            if (isSpecialChannel(tempChannelInfo)) {
                continue;
            }
            //每间隔N天挽救更新一次
            if (isChannelBackupNeeded(tempChannelInfo)) {
                scheduleBackupRequest(tempChannelInfo);
                return;
            }
            if (ListUtils.isEmpty(tempChannelInfo.sub_channels)) {
                continue;
            }
            for (ChannelInfo subChannelInfo : tempChannelInfo.sub_channels) {
                if (isSubChannelBackupNeeded(subChannelInfo)) {
                    scheduleBackupRequest(subChannelInfo);
                    return;
                }
            }
        }

        // Nothing due, so the pass is complete; the stamp makes startUpdateBackground skip until
        // the backup interval passes, and clearing the times lets the next pass start fresh.
        MmkvUtils.setLong(KEY_LAST_UPDATE_TIME, RenbeLixManager.getInstance().getCurrentTimeSync());
        MmkvUtils.setString(KEY_LAST_CHANNEL_UPDATE_TIME_LIST, "");
        channelUpdateTimes.clear();
    }

    /**
     * 启动预加载、加载数据前更新挽救更新
     */
    public void startUpdateBackground() {
        //服务端关闭挽救更新
        if (backupConfig != null && !backupConfig.enable) {
            TVCommonLog.i(TAG, "startUpdateBackground server disable backup!");
            return;
        }
        // Loads the progress of a pass left unfinished in an earlier run.
        readChannelUpdateTimeList();
        long currentTime = RenbeLixManager.getInstance().getCurrentTimeSync();
        // A missing stamp reads 0, so the first run always proceeds past this check.
        long backUpDuration = currentTime - MmkvUtils.getLong(KEY_LAST_UPDATE_TIME, 0);
        if (backUpDuration < getBackupIntervalMillis()) {
            TVCommonLog.i(TAG, "startUpdateBackground no need！");
            return;
        }
        // 有未完成的更新时间记录，则从本地频道列表继续
        if (!channelUpdateTimes.isEmpty()) {
            // Recorded times mean a pass was in progress, so it resumes from the database list
            // without a new fetch.
            channelList = HomeDBUtils.getChannelListFromDb();
            if (!isChannelListEmpty()) {
                onChannelBackupResponse(channelList);
                return;
            }
        }
        // Otherwise the "chosen" channel is fetched, and its response supplies the channel list
        // that starts the pass.
        requestChannelBackup(HomeUrlUtils.getChannelBackupRequestUrl("chosen", ""), "chosen");
    }

    public void recordRequestFirstPageTime(String channelId) {
        if (TextUtils.isEmpty(channelId)) {
            return;
        }
        // Seconds from the monotonic nanoTime clock, not wall time.
        long time = TimeUnit.NANOSECONDS.toSeconds(System.nanoTime());
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "recordRequestFirstPageTime:" + time);
        }
        firstPageTimes.put(channelId, time);
    }


    /**
     * 获取一级tab页面请求的时间
     */
    public long getFirstPageTime(String channelId) {
        // Returns 0 for an empty or unknown id.
        if (TextUtils.isEmpty(channelId)) {
            return 0;
        }
        if (firstPageTimes.get(channelId) == null) {
            return 0;
        }
        return firstPageTimes.get(channelId);
    }

    /**
     * 在工作线程执行任务
     */
    public void postTask(Runnable runnable) {
        // Drops the task if no worker exists.
        if (workHandler == null) {
            return;
        }
        workHandler.post(runnable);
    }

    /**
     * 清空缓存
     */
    public static void clearCache() {
        // Resets every stored key, including the child and elder variants; in-memory maps and the
        // config are left untouched.
        MmkvUtils.setString(KEY_LAST_CHANNEL_UPDATE_TIME_LIST, "");
        MmkvUtils.setString(KEY_LAST_CHANNEL_UPDATE_TIME_LIST_CHILD, "");
        MmkvUtils.setString(KEY_LAST_CHANNEL_UPDATE_TIME_LIST_ELDER, "");
        MmkvUtils.setString(KEY_HOMEPAGE_BACKUP_CONFIG, "");
        MmkvUtils.setString(KEY_HOMEPAGE_BACKUP_CONFIG_ELDER, "");
        MmkvUtils.setString(KEY_HOMEPAGE_BACKUP_CONFIG_CHILD, "");
        MmkvUtils.setString(KEY_MAIN_CHANNEL_PRELOAD_TIME_LIST, "");
        MmkvUtils.setLong(KEY_LAST_UPDATE_TIME, 0);
        MmkvUtils.setLong(KEY_LAST_UPDATE_TIME_CHILD, 0);
        MmkvUtils.setLong(KEY_LAST_UPDATE_TIME_ELDER, 0);
    }

    /**
     * The JVM initialises this holder once, on the first getInstance call, which creates the
     * instance and its worker thread lazily.
     */
    private static class InstanceHolder {
        public static final HomeCacheManager INSTANCE = new HomeCacheManager();
    }
}
