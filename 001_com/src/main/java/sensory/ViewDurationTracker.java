/*
 * Follows each view's display record from start to completion, keyed by displayId, and passes
 * completed records to a flush callback in batches. onViewStart takes a pooled record and stores
 * it in activeViews, while onViewUpdate and onViewEnd act only on ids already stored there, so a
 * start must come first. handleView decides when a refresh has finished and returns invalid,
 * excluded-cache or over-limit records to the pool. It lets the time adjuster rebase the cost and
 * moves the record into pendingViews, flushing and clearing that map once it grows past the
 * configured batch size.
 */
package sensory;

import com.lanvenex.utils.log.TVCommonLog;

import app.hometab.TimeCostCalculator;
import app.recycler.RecyclerHelper;

import io.AppState2;

import java.util.concurrent.ConcurrentHashMap;

import duration.PlayerEvent;

/**
 * 视图显示耗时跟踪
 */
public class ViewDurationTracker implements ViewEventListener {
    // 跟踪中的视图数据
    private final ConcurrentHashMap<Long, PlayerEvent> activeViews = new ConcurrentHashMap<>();
    // 待上报的视图数据
    private final ConcurrentHashMap<Long, PlayerEvent> pendingViews = new ConcurrentHashMap<>();
    // 数据处理回调
    private FlushCallback<PlayerEvent> flushCallback;
    private TimeCostCalculator timeAdjuster;

    @Override
    public void onViewCreate(PlayerEvent event) {}

    @Override
    public void onViewEnd(PlayerEvent snapshot) {
        // 结束跟踪，强制收集
        if (snapshot == null || snapshot.displayId == 0) {
            return;
        }
        // With create false, an end for a view that was never started or was already collected is
        // ignored.
        PlayerEvent data = obtainView(snapshot.displayId, false);
        if (data == null) {
            return;
        }
        snapshot.copyTo(data);
        handleView(data, true);
    }

    @Override
    public void onViewStart(PlayerEvent snapshot) {
        if (snapshot == null || snapshot.displayId == 0) {
            return;
        }
        PlayerEvent data = obtainView(snapshot.displayId, true);
        snapshot.copyTo(data);
        // Previews are off while the app is still starting, so that is when the record counts as
        // in-app-start (avg_time1).
        data.isInAppStart = AppState2.isPreviewDisabled();

        // Stored here rather than in obtainView, so update and end lookups only find started
        // views.
        activeViews.put(data.displayId, data);
        handleView(data, false);
    }

    @Override
    public long nextSceneId() {
        return SensoryIds.nextSceneId();
    }

    @Override
    public void onViewUpdate(PlayerEvent snapshot) {
        if (snapshot == null || snapshot.displayId == 0) {
            return;
        }
        PlayerEvent data = obtainView(snapshot.displayId, false);
        if (data == null) {
            return;
        }
        snapshot.copyTo(data);
        handleView(data, false);
    }

    @Override
    public long getElapsedTime() {
        return SensoryIds.nowMillis();
    }

    private void handleView(PlayerEvent event, boolean forceEnd) {
        // Start and update events are skipped until displayTime is positive; only onViewEnd forces
        // handling.
        if (!forceEnd && event.displayTime <= 0) {
            return;
        }

        // Completion depends on the kind of view: one with a picture waits for picReadyTime, an
        // async view waits for asyncEndTime and any other waits for updateEndTime, where a zero
        // timestamp means not yet done.
        boolean shouldPullUp;
        if (forceEnd) {
            // A forced end collects the record even if its refresh never finished, and the
            // validity check below then decides whether it is kept.
            shouldPullUp = true;
        } else {
            // 判断本次刷新是否已完成
            if (event.hasPic) {
                shouldPullUp = event.picReadyTime != 0;
            } else if (event.isAsync) {
                shouldPullUp = event.asyncEndTime != 0;
            }  else {
                shouldPullUp = event.updateEndTime != 0;
            }
        }

        if (shouldPullUp) {
            // Removed before filtering, so later updates or ends for this id find nothing to act
            // on.
            activeViews.remove(event.displayId);
            if (!event.isValid()) {
                TVCommonLog.isDebug();
                RecyclerHelper.release(event);
                return;
            }

            // 更新耗时
            event.computeStatus();
            // Cache-sourced records (from 1) are dropped when the config excludes cache.
            if (event.from == 1 && !SensoryConfig.isIncludeCache()) {
                TVCommonLog.isDebug();
                RecyclerHelper.release(event);
                return;
            }

            // 耗时超出有效上限，丢弃
            if (event.costTime >= SensoryConfig.getMaxValidTime()) {
                // Dropped using the raw cost, before any page rebasing below.
                TVCommonLog.isDebug();
                RecyclerHelper.release(event);
                return;
            }

            long pageId = event.pageId;
            // Views on a page go through the page tracker, which may replace the cost with the end
            // time minus the page's displayTime.
            if (pageId != 0 && timeAdjuster != null) {
                long timeCost = timeAdjuster.computeCost(event.pageId, event.costTime, event.getEndTime());
                event.costTime = timeCost;
            }
            TVCommonLog.isDebug();

            // 达到阈值，上报所有已收集的数据
            pendingViews.put(event.displayId, event);
            // The flush fires when the size exceeds the batch number, for example on the 31st
            // record with the default of 30; the receiver copies the map before the clear below
            // empties it.
            if (pendingViews.size() > SensoryConfig.getViewBatchNum()) {
                FlushCallback<PlayerEvent> callback = this.flushCallback;
                if (callback != null) {
                    callback.onFlush(pendingViews);
                }
                pendingViews.clear();
            }
        }
    }

    // 获取视图数据
    private PlayerEvent obtainView(Long viewId, boolean create) {
        PlayerEvent record = activeViews.get(viewId);
        if (record == null && create) {
            // 从对象池获取，避免频繁创建销毁对象
            record = RecyclerHelper.acquire(PlayerEvent.class);
        }
        return record;
    }

    public void setFlushCallback(FlushCallback<PlayerEvent> callback) {
        this.flushCallback = callback;
    }

    public void setTimeAdjuster(TimeCostCalculator adjuster) {
        this.timeAdjuster = adjuster;
    }
}
