/*
 * Builds one header for a fixed position ahead of need and hands it to the header cache. schedule
 * queues runIfScheduled on the IdleTaskExecutor. When that runs, it skips a position already held
 * by headerManager. Otherwise it calls owner.buildHeader on the preload executor, then
 * recycleHeader on the callback executor. With preloading enabled these are the preload thread's
 * handler and the main thread; otherwise both run inline on the calling thread.
 */
package com.tencent.qqlivetv.detail.view.sticky;

import android.os.SystemClock;

import app.preload.PreloadThreadUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.MainThreadUtils;

import java.util.concurrent.Executor;

import app.idletask.IdleTaskExecutor;

/**
 * 预加载下一个标题项
 */
class HeaderPreloadTask {

    private final StickyHeaderLayoutManager owner;
    private final Executor preloadExecutor;
    private final Executor callbackExecutor;
    private final IdleTaskExecutor taskExecutor;
    final int position;

    private boolean scheduled = false;
    private final Runnable preloadRunnable = this::runIfScheduled;

    HeaderPreloadTask(StickyHeaderLayoutManager owner, int position) {
        this.owner = owner;
        this.position = position;
        taskExecutor = IdleTaskExecutor.getInstance();
        if (owner.regionController.isPreloadEnabled()) {
            preloadExecutor = PreloadThreadUtil.getHandler()::post;
            callbackExecutor = MainThreadUtils::post;
        } else {
            preloadExecutor = Runnable::run;
            callbackExecutor = Runnable::run;
        }
    }

    private void runIfScheduled() {
        if (!scheduled) {
            return;
        }
        submitPreload();
        scheduled = false;
    }

    private void onHeaderPreloaded(HeaderHolder holder, long preloadTime, int pos) {
        owner.headerManager.recycleHeader(holder);
        TVCommonLog.i("HeaderPreloadTask", "onPreload: preloaded " + pos +
                "! cost " + (SystemClock.uptimeMillis() - preloadTime) + "ms");
    }

    private void preloadHeader(int pos, long preloadTime) {
        HeaderHolder target = owner.buildHeader(pos);
        if (target == null) {
            return;
        }
        callbackExecutor.execute(() -> onHeaderPreloaded(target, preloadTime, pos));
    }

    private void submitPreload() {
        // The start time is taken before the hop to the preload executor, so the logged cost
        // covers queueing as well as building.
        long preloadTime = SystemClock.uptimeMillis();
        final int pos = position;
        // 在构建预加载标题之前，请检查其是否已缓存。
        if (owner.headerManager.hasHeaderAt(pos)) {
            return;
        }
        preloadExecutor.execute(() -> preloadHeader(pos, preloadTime));
    }

    void cancel() {
        // Only a task still waiting in the idle queue can be cancelled. Once submitPreload has
        // posted the build, this call has no effect on it.
        if (!scheduled) {
            return;
        }
        scheduled = false;
        taskExecutor.removeTask(preloadRunnable);
    }

    boolean isScheduled() {
        return scheduled;
    }

    void schedule() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        TVCommonLog.i("HeaderPreloadTask", "start: about to preload " + position);
        taskExecutor.execute(preloadRunnable);
    }
}
