/*
 * Runs at most one prefetch task at a time from a list of pending tasks. It picks the prefetchable
 * task with the highest priority and cancels the current one when a higher-priority task is
 * updated. Tasks enter through prefetch and leave through finishTask (reached from the task's
 * finish) or cancelTask. Freed slots trigger runNext through a schedulable on CacheManager's
 * serial executor. The list, currentTask and running are guarded by the queue's monitor. A task's
 * start runs outside that lock, while cancel of the current task is called while holding it.
 */
package app.cache;

import com.lanvenex.utils.log.TVCommonLog;

import ad2.TVMediaPlayerUtils;

import java.util.ArrayList;
import java.util.List;

class PrefetchQueue {
    /**
     * OR-ing with false leaves the value of the debug flag unchanged.
     */
    static final boolean DEBUG = TVCommonLog.isDebug() | false;

    private final TVMediaPlayerUtils.Schedulable scheduler = TVMediaPlayerUtils.newLatestOnlyTask(CacheManager.getSerialExecutor(), this::runNext);

    /**
     * Created on the first enqueue; null is treated as an empty queue.
     */
    private List<PrefetchTask> tasks = null;
    private PrefetchTask currentTask = null;
    /**
     * True while start() runs outside the lock. A runNext entered during that time, for example
     * from a task finishing synchronously, returns at once.
     */
    private boolean running = false;

    public final String name;

    PrefetchQueue(String name) {
        this.name = name + "@" + Integer.toHexString(System.identityHashCode(this));
    }

    /**
     * Lifecycle: start sets started, cancel clears it again so a cancelled task can be started
     * later, and finish is terminal.
     */
    public abstract static class PrefetchTask {
        private final String tag;
        public final PrefetchQueue queue;
        private boolean started = false;
        private boolean finished = false;

        protected PrefetchTask(String tag, PrefetchQueue queue) {
            this.tag = tag + "@" + Integer.toHexString(System.identityHashCode(this));
            this.queue = queue;
        }

        /**
         * Used by pickNextTask and onTaskUpdated; it must be a strict comparison for preemption to
         * work.
         */
        protected abstract boolean isHigherPriorityThan(PrefetchTask ref);

        protected abstract boolean isPrefetchable();

        public boolean isFinished() {
            return finished;
        }

        public boolean isStarted() {
            return started;
        }

        protected abstract void onRun();

        protected abstract void onCancel();

        /**
         * onRun is called at most once per start cycle. A finished task is never started again.
         */
        public void start() {
            synchronized (this) {
                if (finished) {
                    return;
                }
                if (started) {
                    return;
                }
                started = true;
            }
            logInfo("started");
            onRun();
        }

        /**
         * Does nothing for a task that was never started or has already finished, so onCancel only
         * ever follows onRun.
         */
        public void cancel() {
            synchronized (this) {
                if (finished) {
                    return;
                }
                if (!started) {
                    return;
                }
                started = false;
            }
            logInfo("canceled");
            onCancel();
        }

        /**
         * A finished task is always handed to the queue so that it is removed from it.
         */
        protected void finish() {
            // Only the first finish call reaches the queue; later calls return here.
            synchronized (this) {
                if (finished) {
                    return;
                }
                finished = true;
            }
            queue.finishTask(this);
        }

        protected abstract boolean isSameAs(PrefetchTask task);

        /**
         * Equality is delegated to isSameAs, so the queue's contains and remove match equivalent
         * tasks. hashCode stays identity-based, and the queue only relies on equals because it
         * stores tasks in a list.
         */
        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (obj instanceof PrefetchTask) {
                return isSameAs((PrefetchTask) obj);
            }
            return false;
        }

        @Override
        public final int hashCode() {
            return super.hashCode();
        }

        public void logDebug(String msg) {
        }

        public void logWarning(String msg) {
            TVCommonLog.w(tag, this.queue.name + ":" + msg);
        }

        public void logInfo(String msg) {
            if (!DEBUG) {
                return;
            }
            TVCommonLog.i(tag, this.queue.name + ":" + msg);
        }

        private final TVMediaPlayerUtils.Schedulable runner = TVMediaPlayerUtils.newLatestOnlyTask(CacheManager.getSerialExecutor(), new Runnable() {
            @Override
            public void run() {
                queue.onTaskUpdated(PrefetchTask.this);
            }
        });

        /**
         * The actual enqueue happens later on the thread CacheManager.execute2 uses, not on the
         * caller's thread.
         */
        protected void submitAsync() {
            PrefetchTask that = this;
            CacheManager.execute2(() -> that.submitSelf());
        }

        private void submitSelf() {
            this.queue.prefetch(this);
        }

        protected void cancelAsync() {
            PrefetchTask that = this;
            CacheManager.execute2(() -> that.cancelSelf());
        }

        private void cancelSelf() {
            this.queue.cancelTask(this);
        }
    }

    private void enqueue(PrefetchTask task) {
        if (tasks == null) {
            tasks = new ArrayList<>();
        }
        tasks.add(task);
    }

    /**
     * Ties keep the earlier task: a later one replaces the choice only if it is strictly higher.
     * For example, with A, B and C in order, where B beats A and C does not beat B, the result is
     * B. Null means nothing is prefetchable.
     */
    private PrefetchTask pickNextTask() {
        PrefetchTask next = null;
        if (tasks != null && !tasks.isEmpty()) {
            for (PrefetchTask task : tasks) {
                if (!task.isPrefetchable()) {
                    continue;
                }
                if (next == null || task.isHigherPriorityThan(next)) {
                    next = task;
                }
            }
        }
        return next;
    }

    private boolean containsTask(PrefetchTask task) {
        return tasks == null ? false : tasks.contains(task);
    }

    /**
     * The loop matters when a task finishes inside start(). finishTask clears currentTask, but its
     * own runNext call returns because running is still true. Control then comes back here and the
     * next task is picked. If the task is still current, the loop returns and leaves it running.
     */
    private void runNext() {
        while (true) {
            PrefetchTask task;
            synchronized (this) {
                if (currentTask != null) {
                    return;
                }
                if (running) {
                    return;
                }
                task = pickNextTask();
                if (task == null) {
                    return;
                }
                this.currentTask = task;
                running = true;
            }
            task.logInfo("onPrefetchTask: calling start");
            // Called outside the lock so other threads can enqueue, cancel or update tasks while
            // onRun works.
            task.start();
            synchronized (this) {
                running = false;
                if (currentTask != null) {
                    return;
                }
            }
        }
    }

    private void removeTask(PrefetchTask task) {
        if (tasks == null) {
            return;
        }
        tasks.remove(task);
    }

    private void schedulePrefetch() {
        scheduler.schedule();
    }

    /**
     * Tasks not in the list are ignored. A pending task that is not current is simply removed with
     * no reschedule. Cancelling the current task frees the slot, and then a new run is scheduled.
     */
    public void cancelTask(PrefetchTask task) {
        synchronized (this) {
            if (!containsTask(task)) {
                return;
            }
            removeTask(task);
            if (currentTask != task) {
                return;
            }
            currentTask.logInfo("cancel: cancel current task");
            currentTask.cancel();
            currentTask = null;
        }
        schedulePrefetch();
    }

    public void finishTask(PrefetchTask task) {
        task.logDebug("finishTask: finishing task");
        // The non-current branch removes by identity, so an equal but distinct task is kept. The
        // current-task path uses removeTask, which removes the first entry equal to the task.
        synchronized (this) {
            // Finishes from a task that was replaced or cancelled only drop that task from the list.
            if (currentTask != task) {
                task.logWarning("finishTask: is not current task");
                if (tasks != null) {
                    for (int i = 0; i < tasks.size(); i++) {
                        if (tasks.get(i) == task) {
                            tasks.remove(i);
                            break;
                        }
                    }
                }
                return;
            }
            task.logInfo("finishTask: current task finished");
            currentTask = null;
            removeTask(task);
        }
        // Called after the lock is released. When this comes from inside start(), running is still
        // true and the call returns at once.
        runNext();
    }

    /**
     * Preemption only happens when the updated task is strictly higher than the current one. The
     * cancelled task stays in the list and may be picked again later.
     */
    public void onTaskUpdated(PrefetchTask task) {
        synchronized (this) {
            if (!containsTask(task)) {
                return;
            }
            if (!task.isPrefetchable()) {
                return;
            }
            if (currentTask != null) {
                if (!task.isHigherPriorityThan(currentTask)) {
                    return;
                }
                task.logInfo("onTaskUpdate: prior than current task");
                currentTask.cancel();
                currentTask = null;
            }
        }
        schedulePrefetch();
    }

    /**
     * Tasks already present by equals are rejected. Otherwise onTaskUpdated decides whether to
     * preempt and schedules a run.
     */
    public void prefetch(PrefetchTask task) {
        synchronized (this) {
            if (containsTask(task)) {
                task.logDebug("prefetch: already in the queue");
                return;
            }
            enqueue(task);
        }
        onTaskUpdated(task);
    }
}
