/*
 * Coalesces requests to preload the next group header into one idle-time run. schedule posts
 * scheduledRunnable to the IdleTaskExecutor once, and further calls before it runs are ignored.
 * When it runs, it looks for the header after the current one and cancels the pending task if that
 * header is already held. Otherwise it reuses the task for the same position, or cancels it and
 * starts a new HeaderPreloadTask.
 */
package com.tencent.qqlivetv.detail.view.sticky;

import app.idletask.IdleTaskExecutor;

/**
 * 计划预加载下一个标题
 */
class HeaderPreloadScheduler {
    private final StickyHeaderLayoutManager owner;
    private boolean scheduled = false;
    private HeaderPreloadTask currentTask = null;

    private final Runnable scheduledRunnable = this::runIfScheduled;

    HeaderPreloadScheduler(StickyHeaderLayoutManager owner) {
        this.owner = owner;
    }

    private void cancelCurrentTask() {
        if (currentTask != null) {
            currentTask.cancel();
        }
    }

    private void runIfScheduled() {
        if (!scheduled) {
            return;
        }
        // The flag is cleared only after the preload step, so a schedule call made during that
        // step is dropped.
        preloadNextHeader();
        scheduled = false;
    }

    private void preloadNextHeader() {
        HeaderHolder cur = owner.headerManager.getCurrentHeader();
        int curPos = cur == null ? -1 : cur.getPosition();
        int pos = owner.regionController.findNextHeaderPosition(curPos);
        if (pos < 0) {
            return;
        }
        if (owner.headerManager.hasHeaderAt(pos)) {
            cancelCurrentTask();
        } else {
            startPreload(pos);
        }
    }

    private void startPreload(int pos) {
        if (currentTask == null) {
            setCurrentTask(new HeaderPreloadTask(owner, pos));
        } else if (currentTask.position == pos) {
            // A task for the same position is kept and rescheduled only if it is no longer
            // waiting.
            setCurrentTask(currentTask);
        } else {
            setCurrentTask(new HeaderPreloadTask(owner, pos));
        }
    }

    private void setCurrentTask(HeaderPreloadTask task) {
        if (currentTask == task) {
            if (!currentTask.isScheduled()) {
                currentTask.schedule();
            }
            return;
        }

        if (currentTask != null) {
            currentTask.cancel();
        }

        currentTask = task;
        task.schedule();
    }

    /**
     * 安排任务
     */
    void schedule() {
        if (scheduled) {
            return;
        }
        scheduled = true;
        IdleTaskExecutor.getInstance().execute(scheduledRunnable);
    }
}
