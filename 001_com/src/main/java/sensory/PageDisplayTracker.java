package sensory;

import com.lanvenex.utils.log.TVCommonLog;

import app.hometab.HomeTabSwitchData;
import app.hometab.TimeCostCalculator;
import app.recycler.RecyclerHelper;

import io.AppState2;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Tracks home tab pages by id from first event until detach, then batches finished records for the
 * flush callback.
 */
public class PageDisplayTracker implements DisplayTracker, TimeCostCalculator {
    // 页面数据
    private final ConcurrentHashMap<Long, HomeTabSwitchData> activePages = new ConcurrentHashMap<>(4);
    // 待上报的页面数据收集
    private final ConcurrentHashMap<Long, HomeTabSwitchData> pendingPages = new ConcurrentHashMap<>(4);
    // 页面数据处理回调
    private FlushCallback<HomeTabSwitchData> flushCallback;

    // 获取页面数据
    private HomeTabSwitchData obtainPage(long pageId, boolean create) {
        HomeTabSwitchData record = activePages.get(pageId);
        if (record == null && create) {
            // 从对象池获取，避免频繁创建销毁对象
            record = RecyclerHelper.acquire(HomeTabSwitchData.class);
            activePages.put(pageId, record);
        }
        return record;
    }

    // 依据页面的刷新状态修正耗时，并记录页面内的最大耗时
    @Override
    public long computeCost(long pageId, long currentCost, long recordTime) {
        if (pageId == 0) {
            return currentCost;
        }
        HomeTabSwitchData data = activePages.get(pageId);
        if (data == null) {
            return currentCost;
        }
        long adjustedCost = currentCost;

        // Only pages marked by attach are rebased; after markShown extraCostTime is 0 and the cost
        // passes through. Example: displayTime 1000, recordTime 1400 gives 400.
        if (data.extraCostTime != 0) {
            if (data.displayTime == 0) {
                adjustedCost = 0L;
            } else {
                // Clamped at zero so a record time before the page start never yields a negative
                // cost.
                adjustedCost = Math.max(recordTime - data.displayTime, 0L);
            }
        }

        // Keeps the largest adjusted view cost seen on the page, reported later as child_max_time.
        data.viewModelCostTime = Math.max(adjustedCost, data.viewModelCostTime);
        TVCommonLog.isDebug();
        return adjustedCost;
    }

    /**
     * 开始跟踪页面
     */
    @Override
    public void attach(HomeTabSwitchData record) {
        if (record == null || record.displayId == 0) {
            return;
        }
        HomeTabSwitchData tracked = obtainPage(record.displayId, true);
        record.copyTo(tracked);
        // A nonzero extraCostTime marks the page as attached; computeCost uses it to rebase view
        // costs.
        tracked.extraCostTime = record.displayId;
    }

    public void setFlushCallback(FlushCallback<HomeTabSwitchData> callback) {
        this.flushCallback = callback;
    }

    /**
     * 结束跟踪页面，收集有效数据
     */
    @Override
    public void detach(HomeTabSwitchData snapshot) {
        if (snapshot == null || snapshot.displayId == 0) {
            return;
        }

        // Pages never attached or shown are ignored here, so a detach for an unknown id creates
        // nothing.
        HomeTabSwitchData tracked = obtainPage(snapshot.displayId, false);
        if (tracked == null) {
            return;
        }

        snapshot.copyTo(tracked);
        // Removed before the validity check so an invalid record is released and not left in
        // activePages.
        activePages.remove(tracked.displayId);

        if (!tracked.isValid()) {
            TVCommonLog.isDebug();
            RecyclerHelper.release(tracked);
            return;
        }

        // 封装最终数据
        tracked.updateElapsedTime();
        TVCommonLog.isDebug();
        pendingPages.put(snapshot.displayId, tracked);

        // 达到阈值，上报所有已收集的数据
        if (pendingPages.size() >= SensoryConfig.getTabBatchNum()) {
            FlushCallback<HomeTabSwitchData> callback = this.flushCallback;
            if (callback != null) {
                callback.onFlush(pendingPages);
            }
            pendingPages.clear();
        }
    }

    /**
     * 页面可见
     */
    @Override
    public void markShown(HomeTabSwitchData data) {
        if (data == null || data.displayId == 0) {
            return;
        }
        HomeTabSwitchData tracked = obtainPage(data.displayId, true);
        data.copyTo(tracked);
        // Shown pages reset extraCostTime to 0, which turns off cost rebasing in computeCost.
        tracked.extraCostTime = 0L;

        // Previews are off while the app is still starting, so that is when the record counts as
        // in-app-start (avg_time1).
        tracked.isInAppStart = AppState2.isPreviewDisabled();
    }
}
