/*
 * Preloads lightweight cover-page data at startup and records which cover ids came back, so other
 * code can ask whether a cover was preloaded. Both execute and startCoverLitePreload first check
 * the native preload switch; when it is off they delete the persisted id set and clear the
 * in-memory copy, otherwise they reach requestCoverLiteData, which a static flag stops from
 * sending twice. The response is delivered on the delayed preload executor to
 * onCoverLiteDataRequestSuccess, which fills the lite-data cache and replaces both the persisted
 * and in-memory id sets that getPreloadedCoverIds reads.
 */
package com.tencent.qqlivetv.start.task;

import android.text.TextUtils;

import app.bootstrap.InitTask;

import app.cache.Cache2;
import app.cache.CoverPageCaches;
import app.cache.LoadRequest;

import app.detail.CoverLiteDataRequest;
import app.detail.CoverPageCacheEntry;

import app.preload2.PreLoadExecutors;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoSuper.CoverControlInfo;
import com.lanvenex.video.util.CollectionUtils;
import com.lanvenex.video.util.MmkvUtils;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.launchtask.initconst.InitStep;
import com.tencent.qqlivetv.launchtask.initconst.TaskType;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import collection.ObserverSet;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 预加载封面lite数据，并记录已预加载的coverId
 */
public class TaskLoadCoverLiteData extends InitTask {
    /**
     * In-memory copy of the preloaded cover ids; null means not loaded yet or cleared because
     * preloading is off, and getPreloadedCoverIds then reloads it from MmkvUtils.
     */
    private static final AtomicReference<Set<String>> preloadedCoverIds = new AtomicReference<>();

    public static Set<String> getPreloadedCoverIds() {
        Set<String> set = preloadedCoverIds.get();
        if (set != null) return set;
        // After the disabled path removes the key and nulls the reference, this read falls back to
        // the empty default.
        set = CollectionUtils.toNotNull(MmkvUtils.getSet(KEY_PRELOADED_COVER_ID_SET, Collections.emptySet()));
        // compareAndSet installs the loaded set only if nothing was stored meanwhile, so a set
        // just written by the success handler is not replaced by this older persisted copy.
        preloadedCoverIds.compareAndSet(null, set);
        return set;
    }

    public TaskLoadCoverLiteData(TaskType taskType, InitStep initStep, long j) {
        super(taskType, initStep, j);
        // Resets the static flag, so each newly built task may send a new request even if an
        // earlier instance already did.
        coverRequestStarted = false;
    }

    public static void onCoverLiteDataRequestFailure(TVRespErrorData tVRespErrorData) {
        TVCommonLog.e(TAG, "handleCoverLiteDataRequestFailure: " + tVRespErrorData);
    }

    public static void onCoverLiteDataRequestSuccess(List<CoverPageCacheEntry> list) {
        TVCommonLog.i(TAG, "handleCoverLiteDataRequestSuccess: data.len=" + list.size());
        Cache2<LoadRequest, CoverPageCacheEntry> liteDataCache = CoverPageCaches.getInstance().getLiteDataCache();
        // Fresh set: the ids of this response replace the previous ones instead of merging;
        // entries with ids "a", an empty id and a null control info yield {"a"}.
        ObserverSet<String> set = new ObserverSet<>();
        for (CoverPageCacheEntry coverPageCacheEntry : list) {
            CoverControlInfo coverControlInfo = coverPageCacheEntry.content.coverControlInfo;
            if (coverControlInfo == null) continue;
            String coverId = coverControlInfo.coverId;
            if (TextUtils.isEmpty(coverId)) continue;
            set.add(coverId);
            // The cache key is a preload detail request for this cover id.
            LoadRequest preload = LoadRequest.createDetail().setCoverId(coverId).setPreload(true).build();
            // Existing cache entries for the key are kept, so preloaded data never replaces what
            // is already cached.
            if (!liteDataCache.contains(preload)) {
                liteDataCache.put(preload, coverPageCacheEntry);
            }
        }
        MmkvUtils.setSet(KEY_PRELOADED_COVER_ID_SET, set);
        preloadedCoverIds.set(set);
        TVCommonLog.i(TAG, "handleCoverLiteDataRequestSuccess: finished");
    }

    public static void startCoverLitePreload() {
        if (!AndroidNDKSyncHelper.isCoverLiteDataPreloadEnabled()) {
            MmkvUtils.remove(KEY_PRELOADED_COVER_ID_SET);
            preloadedCoverIds.set(null);
            return;
        }
        // Unlike execute, this defers the request to the main preload executor rather than sending
        // it on the calling thread.
        PreLoadExecutors.getMainExecutor().execute(TaskLoadCoverLiteData::requestCoverLiteData);
    }

    private static void requestCoverLiteData() {
        // Once any call has set the flag, later calls return without a second request until a new
        // task instance resets it.
        if (coverRequestStarted) return;
        coverRequestStarted = true;
        CoverLiteDataRequest request = CoverLiteDataRequest.createPreloadRequest();
        // Success and failure callbacks are delivered on the delayed preload executor.
        request.setCallbackExecutor(PreLoadExecutors.getDelayedExecutor());
        InterfaceTools.netWorkService().getOnSubThread(request, new ITVResponse<List<CoverPageCacheEntry>>() {
            @Override
            public void onSuccess(List<CoverPageCacheEntry> details, boolean isCache) {
                onCoverLiteDataRequestSuccess(CollectionUtils.toNotNull(details));
            }

            @Override
            public void onFailure(TVRespErrorData errData) {
                onCoverLiteDataRequestFailure(errData);
            }
        });
    }

    @Override
    public void execute() {
        super.execute();
        if (!AndroidNDKSyncHelper.isCoverLiteDataPreloadEnabled()) {
            MmkvUtils.remove(KEY_PRELOADED_COVER_ID_SET);
            preloadedCoverIds.set(null);
            return;
        }
        TaskLoadCoverLiteData.requestCoverLiteData();
    }

    @Override
    public String getTaskName() {
        return "TaskLoadCoverLiteData";
    }

    private static final String TAG = "TaskLoadCoverLiteData";
    private static final String KEY_PRELOADED_COVER_ID_SET = "preloaded_cover_id_set";
    static boolean coverRequestStarted = false;
}
