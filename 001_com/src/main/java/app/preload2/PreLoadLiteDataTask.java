/*
 * Preload worker that fetches lite cover data in batches. From the ready view models it collects
 * distinct cover ids not yet in the lite-data cache, up to batchSize, and sends them in one
 * CoverLiteDataRequest. Returned entries are stored under the same preload detail LoadRequest key
 * that isCached checks, so later passes skip those ids. Whether the request succeeds or fails, the
 * worker reports the items it examined as finished.
 */
package app.preload2;

import android.text.TextUtils;

import app.cache.Cache2;
import app.cache.CoverPageCaches;
import app.cache.LoadRequest;
import app.detail.CoverLiteDataRequest;
import app.detail.CoverPageCacheEntry;
import app.detail2.DetailPageUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.util.CollectionUtils;
import com.tencent.qqlivetv.arch.viewmodels.TvViewModel;
import com.tencent.qqlivetv.infmgr.InterfaceTools;
import com.tencent.qqlivetv.modules.ott.network.ITVResponse;
import com.tencent.qqlivetv.modules.ott.network.TVRespErrorData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.Executor;

/**
 * 加载 LiteData
 */
class PreLoadLiteDataTask implements PreLoadManager.PreLoadWorker {

    /**
     * Shared lite-data cache from CoverPageCaches; isCached reads it and cacheResult writes it.
     */
    private final Cache2<LoadRequest, CoverPageCacheEntry> dataCache =
            CoverPageCaches.getInstance().getLiteDataCache();
    /**
     * Handed to each request as its callback executor; PreLoadManager passes its
     * SequentialExecutor here.
     */
    private final Executor callbackExecutor;

    /**
     * Upper limit on cover ids per request, read from config once at class load, with 20 as the
     * default.
     */
    private static final int batchSize = ConfigManager.getInstance().getConfigIntValue(
            "detail_cover_lite_data_request_batch_size", 20);

    public PreLoadLiteDataTask(Executor callbackExecutor) {
        this.callbackExecutor = callbackExecutor;
    }

    /**
     * Any Throwable from resolving the action is logged and turned into null, so one bad item is
     * skipped instead of ending the batch.
     */
    private static String extractCoverId(TvViewModel<?> viewModel) {
        if (viewModel == null) {
            return null;
        }
        try {
            Action action = viewModel.resolveAction();
            if (action == null) {
                return null;
            }
            return DetailPageUtils.getActionArgValue(action);
        } catch (Throwable e) {
            TVCommonLog.e("PreLoadLiteDataViewModelTask", "extractCoverIdFromAction error", e);
            return null;
        }
    }

    /**
     * Builds the key exactly as cacheResult does; both sides must build it identically for lookups
     * to hit.
     */
    private boolean isCached(String coverId) {
        var request = LoadRequest.createDetail().setCoverId(coverId).setPreload(true).build();
        return dataCache.contains(request);
    }

    /**
     * An entry with no control info or an empty cover id has no key and is not cached.
     */
    private void cacheResult(CoverPageCacheEntry entry) {
        var coverControlInfo = entry.content.coverControlInfo;
        if (coverControlInfo == null) {
            return;
        }
        var coverId = coverControlInfo.coverId;
        if (TextUtils.isEmpty(coverId)) {
            return;
        }

        var requestKey = LoadRequest.createDetail().setCoverId(coverId).setPreload(true).build();
        dataCache.put(requestKey, entry);
    }

    private void cacheAll(List<CoverPageCacheEntry> entries) {
        for (var item : entries) {
            cacheResult(item);
        }
    }

    /**
     * Every visited item goes into outputItems, including items skipped for a missing, repeated or
     * cached id. The loop stops right after the batchSize-th new id, so items after that point
     * stay in the scheduler's ready set for its next flush. With batchSize 20 and 50 distinct
     * uncached items, 20 are reported and 30 remain.
     */
    @Override
    public void execute(Set<TvViewModel<?>> inputItems, PreLoadManager.PreLoadCallback callback) {
        final String logTag = "PreLoadLiteDataViewModelTask";
        // A weak set, so the reported items do not keep collected view models alive.
        final Set<TvViewModel<?>> outputItems = Collections.newSetFromMap(new WeakHashMap<>());
        // id not in list, not in cache
        final List<String> coverIdList = new ArrayList<>();

        for (TvViewModel<?> item : inputItems) {
            outputItems.add(item);
            String coverId = extractCoverId(item);
            if (TextUtils.isEmpty(coverId)) {
                continue;
            }
            // A linear search, which stays small because the list never grows past batchSize.
            if (coverIdList.contains(coverId)) {
                continue;
            }
            if (isCached(coverId)) {
                continue;
            }
            coverIdList.add(coverId);
            if (coverIdList.size() >= batchSize) {
                break;
            }
        }
        // With nothing to fetch, the visited items are reported at once without a network call.
        if (coverIdList.isEmpty()) {
            callback.onFinished(this, outputItems);
            return;
        }

        String[] coverIdArray = coverIdList.toArray(new String[0]);
        TVCommonLog.i(logTag, "executeTask: coverIdArray.len=" + coverIdArray.length);
        final CoverLiteDataRequest request = CoverLiteDataRequest.createBatchRequest(coverIdArray);
        request.setCallbackExecutor(callbackExecutor);
        InterfaceTools.netWorkService().getOnSubThread(request,
                new ITVResponse<List<CoverPageCacheEntry>>() {
                    @Override
                    public void onSuccess(List<CoverPageCacheEntry> entries, boolean fromCache) {
                        onNetworkSuccess(CollectionUtils.toNotNull(entries), callback, outputItems);
                    }

                    @Override
                    public void onFailure(TVRespErrorData error) {
                        onNetworkFailure(error, callback, outputItems);
                    }
                });
    }

    /**
     * A failed batch caches nothing, but still reports its items, so the scheduler removes them
     * from its ready set.
     */
    public void onNetworkFailure(TVRespErrorData error, PreLoadManager.PreLoadCallback callback, Set<TvViewModel<?>> readyItems) {
        TVCommonLog.i("PreLoadLiteDataViewModelTask", "onNetworkFailure: error=" + error);
        callback.onFinished(this, readyItems);
    }

    public void onNetworkSuccess(List<CoverPageCacheEntry> entries, PreLoadManager.PreLoadCallback callback, Set<TvViewModel<?>> readyItems) {
        TVCommonLog.i("PreLoadLiteDataViewModelTask", "onNetworkSuccess: data.len=" + entries.size());
        cacheAll(entries);
        TVCommonLog.i("PreLoadLiteDataViewModelTask", "onNetworkSuccess: finished");
        callback.onFinished(this, readyItems);
    }

}
