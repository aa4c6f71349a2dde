/*
 * Wraps a Glide request builder and a CustomTarget in a pooled Request whose load may run through
 * a separate BackgroundTarget, and whose clearing and removal are delayed and cancellable. init()
 * binds the builder, target and holder and registers this request on the target. begin() moves to
 * PENDING, and once a size is known onSizeReady() either loads straight into the target or starts
 * a background load. Lifecycle stops schedule a delayed clear, clear() and removeDelayed()
 * schedule removal, and begin() and onStart() cancel pending ones. A ReentrantLock guards status,
 * and each scheduled task carries a requestId so that only the latest task's completion changes
 * state.
 */
package com.tencent.qqlivetv.tvglide.request;

import android.support.annotation.RestrictTo;
import androidx.core.util.Pools;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.c_2;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.modules.ottglideservice.RequestManagerHolder;
import com.tencent.qqlivetv.tvglide.target.BackgroundTarget;
import com.tencent.qqlivetv.tvglide.target.CustomTarget;
import com.tencent.qqlivetv.utils.MainThreadChecker;
import com.tencent.qqlivetv.utils.ModeUtils;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class BasePlaceHolderRequest<TranscodeType> implements LifecycleListener, FactoryPools.Poolable,
        Request, SizeReadyCallback {

    /**
     * Shared by every instance; each new instance takes the next value as its instanceId, which
     * getTag() uses.
     */
    private static AtomicInteger idCounter = new AtomicInteger();

    /**
     * Thread-safe pool holding up to 150 instances, creating new ones with the protected
     * no-argument constructor.
     */
    private static final Pools.Pool<BasePlaceHolderRequest> requestPool = FactoryPools.threadSafe(150,
            BasePlaceHolderRequest::new);

    /**
     * begin() sets PENDING, and onSizeReady() or a cancelled clear sets RUNNING. requestClear()
     * sets CLEAR_REQUESTED or CLEARED, removeRequest() sets REMOVE_REQUESTED or REMOVED, and the
     * task callbacks complete them.
     */
    private enum Status {
        PENDING,
        RUNNING,
        CLEAR_REQUESTED,
        CLEARED,
        REMOVE_REQUESTED,
        REMOVED
    }

    /**
     * Read once when the class loads; each log line also checks TVCommonLog.isDebug() again, so
     * both must be true for output.
     */
    protected final static boolean debugEnabled = TVCommonLog.isDebug();

    /**
     * Must be reentrant, because methods that hold it, such as requestClear(), call cancelClear()
     * and scheduleTask(), which take it again.
     */
    private final ReentrantLock lock = new ReentrantLock();

    /**
     * Set by recycle() and cleared by init(); onRemoveFinished() reads it to decide whether the
     * deferred reset is due.
     */
    private boolean recycled = false;
    /**
     * True once onSizeReady() has started a background load; without it, clear and remove skip the
     * delayed tasks.
     */
    private boolean backgroundStarted = false;
    /**
     * Starts as REMOVED so that a request that never ran counts as fully removed, and recycling it
     * in recycle() resets it at once.
     */
    private Status status =  Status.REMOVED;
    /**
     * Remembers whether status was CLEARED when a removal was requested, so cancelRemove() can go
     * back to CLEARED instead of RUNNING.
     */
    private boolean wasCleared;
    protected final StateVerifier stateVerifier = StateVerifier.newInstance();
    /**
     * Unique id of this instance, useful for debugging.
     */
    private final int instanceId = idCounter.getAndIncrement();
    private String tag;
    /**
     * Each scheduled clear or remove task gets the next value, and completions compare against it.
     * Example: a clear takes id 5, then a remove takes id 6; if the clear still finished,
     * onClearFinished(5) sees 6 and changes nothing.
     */
    private volatile int requestId;
    private CustomTarget<TranscodeType> target;
    private BackgroundTarget<TranscodeType> backgroundTarget;
    /**
     * The single pending clear or remove task; scheduling a new one cancels and unposts this one
     * first.
     */
    private volatile DelayedTask clearTask;
    private RequestBuilder<TranscodeType> requestBuilder;
    private RequestManagerHolder managerHolder;
    /**
     * Used by the pool factory; every field that matters is set later by init().
     */
    protected BasePlaceHolderRequest() {
    }

    /**
     * The target must be non-null. Any background request already on it is recycled first, so the
     * old request detaches before this one takes its place.
     */
    protected void init(RequestBuilder<TranscodeType> requestBuilder, CustomTarget<TranscodeType> target, RequestManagerHolder managerHolder) {
        stateVerifier.throwIfRecycled();
        Request r = target.getBackgroundRequest();
        // Only init() sets a background request (this class), so the cast holds.
        if (r != null) ((BasePlaceHolderRequest) r).recycle();
        recycled = false;
        this.target = target;
        this.requestBuilder = requestBuilder;
        this.managerHolder = managerHolder;
        if (debugEnabled) {
            if (TVCommonLog.isDebug()) TVCommonLog.d(getTag(), "init");
        }
        // Registered last, after all fields are set.
        target.setBackgroundRequest(this);
    }

    protected void setRequestBuilder(RequestBuilder<TranscodeType> requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    public CustomTarget<TranscodeType> getTarget() {
        return target;
    }

    public RequestManagerHolder getManagerHolder() {
        return managerHolder;
    }

    public RequestBuilder<TranscodeType> getRequestBuilder() {
        return requestBuilder;
    }

    /**
     * Equivalence looks only at the builders' equals(); targets and holders are not compared.
     */
    @Override
    public boolean isEquivalentTo(Request other) {
        if (other instanceof BasePlaceHolderRequest) {
            BasePlaceHolderRequest replacementRequest = (BasePlaceHolderRequest) other;
            return requestBuilder.equals(replacementRequest.requestBuilder);
        } else {
            return false;
        }
    }

    /**
     * Calls clear() while the target is still set, then detaches. managerHolder and
     * backgroundTarget stay until the removal finishes, because a scheduled RemoveCallback still
     * needs them.
     */
    public void recycle() {
        stateVerifier.throwIfRecycled();
        if (debugEnabled) {
            if (TVCommonLog.isDebug()) TVCommonLog.d(getTag(), "recycle");
        }
        clear();
        target.setBackgroundRequest(null);
        target = null;
        requestBuilder = null;
        recycled = true;
        // If clear() has already left status REMOVED, the reset happens now. That covers a pending
        // request, one with no background target, or a direct removal that finished synchronously.
        // Otherwise onRemoveFinished() performs it later.
        if (status == Status.REMOVED) {
            resetAfterRemove();
        }
    }

    /**
     * After a call to this method, the request is in the
     * {@link Status#PENDING} or {@link Status#RUNNING}
     * state.
     */
    @Override
    public void begin() {
        stateVerifier.throwIfRecycled();
        if (debugEnabled) {
            if (TVCommonLog.isDebug()) TVCommonLog.d(getTag(), "begin");
        }

        // The override size is read before taking the lock; it decides below whether a size
        // callback is needed.
        final RequestBuilder<TranscodeType> requestBuilder = getRequestBuilder();
        final int width = requestBuilder.getOverrideWidth();
        final int height = requestBuilder.getOverrideHeight();
        lockRequest();
        try {
            // Cancelling a pending clear or removal lets a restart reuse the existing background
            // load; whatever status these restore is then overwritten by PENDING.
            cancelClear();
            cancelRemove();
            status = Status.PENDING;
        } finally {
            unlockRequest();
        }

        // When Util.isValidDimensions accepts the overridden size, the load starts right away.
        // Otherwise the target reports its size later through onSizeReady(width, height).
        if (Util.isValidDimensions(width, height)) {
            onSizeReady(width, height);
        } else {
            target.getSize(this);
        }
    }

    /**
     * A forced removal: with a started background load it runs at once on this thread, unless
     * async mode posts it with no delay.
     */
    @Override
    public final void clear() {
        removeRequest(true);
    }

    /**
     * Called from resetAfterRemove() after the fields are reset; does nothing here.
     */
    public void onRelease() {
    }

    /**
     * Built lazily from the runtime class, so subclasses log under their own name, e.g.
     * "BasePlaceHolderRequest_7" for instanceId 7.
     */
    protected String getTag() {
        if (tag == null) {
            tag = getClass().getSimpleName() + "_" + instanceId;
        }
        return tag;
    }

    /**
     * Each call must be paired with unlockRequest() in a finally block; the inner task classes use
     * the same pair.
     */
    void lockRequest() {
        lock.lock();
    }

    void unlockRequest() {
        lock.unlock();
    }

    /**
     * Runs from ClearCallback once the background target is cleared; a stale id means a newer task
     * has replaced it, so nothing changes.
     */
    void onClearFinished(int id) {
        lockRequest();
        try {
            if (requestId == id) {
                if (debugEnabled) {
                    TVCommonLog.d(getTag(), "clearFinish " + id);
                }
                status = Status.CLEARED;
                clearTask = null;
            }
        } finally {
            unlockRequest();
        }
    }

    /**
     * Only the latest remove task may finish. It resets wasCleared and, if the request was
     * recycled while the remove was pending, resets the fields that recycle() left alone.
     */
    void onRemoveFinished(int id) {
        lockRequest();
        try {
            if (requestId == id) {
                if (debugEnabled) {
                    TVCommonLog.d(getTag(), "removeFinish " + id);
                }
                status = Status.REMOVED;
                clearTask = null;
                wasCleared = false;
                if (managerHolder != null) {
                    managerHolder.clear();
                }
                if (recycled) {
                    resetAfterRemove();
                }
            }
        } finally {
            unlockRequest();
        }
    }

    /**
     * Runs from recycle() or onRemoveFinished(), whichever finds the request both recycled and
     * REMOVED.
     */
    private void resetAfterRemove() {
        backgroundStarted = false;
        backgroundTarget = null;
        managerHolder = null;
        onRelease();
    }

    /**
     * Removes the background request after a short delay.
     */
    public final void removeDelayed() {
        // Unlike clear(), force is false, so a started background load is removed after 200 ms on
        // the main thread. A never-started request is still removed at once.
        removeRequest(false);
    }

    /**
     * These Request queries return constant false and do not consult status.
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public boolean isAnyResourceSet() {
        return false;
    }

    @Override
    public boolean isCleared() {
        return false;
    }

    public boolean isFailed() {
        return false;
    }

    /**
     * Invoked by DelayedTask with the id the task was created with, so the callback can be matched
     * against requestId.
     */
    private interface CompletionCallback {

        void onFinish(int id);

    }

    /**
     * Clears the target's request, releases the target through the builder or the request manager,
     * then reports completion.
     */
    private final class RemoveCallback implements CompletionCallback {

        private RequestBuilder<TranscodeType> requestBuilder;
        private RequestManagerHolder managerHolder;
        private Target<TranscodeType> target;
        /**
         * Passed as the second argument to BackgroundTarget.clearRequest(); true for clear() and
         * for never-started removal.
         */
        private boolean force;

        /**
         * The builder, holder and target are captured when the task is created, because recycle() may
         * set the outer fields to null before the task runs.
         */
        public RemoveCallback(RequestBuilder<TranscodeType> builder, RequestManagerHolder managerHolder, Target<TranscodeType> target, boolean force) {
            this.requestBuilder = builder;
            this.managerHolder = managerHolder;
            this.target = target;
            this.force = force;
        }

        @Override
        public void onFinish(int id) {
            Target<TranscodeType> target = this.target;
            // A BackgroundTarget clears itself; any other target has its Glide request cleared,
            // but only if that request is not already cleared.
            if (target instanceof BackgroundTarget) {
                ((BackgroundTarget<TranscodeType>)target).clearRequest(true, force);
            } else if (target != null) {
                Request request = target.getRequest();
                if (request != null && !request.isCleared()) {
                    request.clear();
                }
            }
            RequestBuilder<TranscodeType> requestBuilder = this.requestBuilder;
            // Builders of type c_2 release the target through their own b(target). Other builders
            // fall back to RequestManager.clear(target), but only when the holder, its manager and
            // the target all exist.
            if (requestBuilder instanceof c_2) {
                ((c_2)requestBuilder).b(target);
            } else {
                RequestManagerHolder managerHolder = this.managerHolder;
                if (managerHolder != null && target != null) {
                    RequestManager requestManager = managerHolder.getRequestManager();
                    if (requestManager != null) {
                        requestManager.clear(target);
                    }
                }
            }
            // State changes only after cleanup, so a superseded id still leaves status untouched.
            onRemoveFinished(id);
        }
    }

    /**
     * A lighter clear, clearRequest(false, false), that keeps builder and holder; it ends in
     * CLEARED, from which onStart() can restart the request.
     */
    private final class ClearCallback implements CompletionCallback {

        private Target<TranscodeType> target;

        public ClearCallback(Target<TranscodeType> target) {
            this.target = target;
        }

        @Override
        public void onFinish(int id) {
            Target<TranscodeType> target = this.target;
            if (target instanceof BackgroundTarget) {
                ((BackgroundTarget<TranscodeType>)target).clearRequest(false, false);
            } else if (target != null) {
                Request request = target.getRequest();
                if (request != null && !request.isCleared()) {
                    request.clear();
                }
            }
            onClearFinished(id);
        }
    }

    /**
     * Posted to the main thread by scheduleTask(), or run directly for immediate removals; taskId
     * is the requestId taken when it was created.
     */
    private final class DelayedTask implements Runnable {

        private final int taskId;
        private volatile boolean cancelled;
        private CompletionCallback callback;

        public DelayedTask(int id, CompletionCallback callback) {
            taskId = id;
            this.callback = callback;
        }

        /**
         * The flag is set under the lock so that run()'s locked re-check cannot miss it.
         */
        public void cancel() {
            lockRequest();
            cancelled = true;
            unlockRequest();
        }

        @Override
        public void run() {
            if (debugEnabled) {
                if (TVCommonLog.isDebug()) TVCommonLog.d(getTag(), "ClearRunnable run " + callback.getClass().getSimpleName());
            }
            // A cheap volatile check first; the value is then re-read under the lock.
            if (cancelled) {
                return;
            }
            boolean cancelled = false;
            lockRequest();
            try {
                cancelled = this.cancelled;
            } finally {
                unlockRequest();
            }
            if (cancelled) return;
            // The callback runs outside the lock; onClearFinished() and onRemoveFinished() take it
            // themselves.
            callback.onFinish(taskId);
        }
    }

    /**
     * The shown callers hold the lock. A delay of 0 posts without delay; any other value posts
     * after that many milliseconds.
     */
    private void scheduleTask(DelayedTask runnable, long delay) {
        if (clearTask != null) {
            clearTask.cancel();
            ThreadPoolUtils.removeRunnableOnMainThread(clearTask);
            clearTask = null;
        }
        clearTask = runnable;
        if (delay == 0) {
            ThreadPoolUtils.postRunnableOnMainThread(clearTask);
        } else {
            ThreadPoolUtils.postDelayRunnableOnMainThread(clearTask, delay);
        }
    }

    /**
     * Schedules the background target to be cleared after a delay.
     */
    private final void requestClear() {
        stateVerifier.throwIfRecycled();
        if (debugEnabled) {
            if (TVCommonLog.isDebug()) TVCommonLog.d(getTag(), "requestClear");
        }
        lockRequest();
        try {
            // A begin() still waiting for its size just becomes CLEARED, so a later onSizeReady()
            // sees a status other than PENDING and does not load.
            if (status == Status.PENDING) {
                status = Status.CLEARED;
                return;
            }
            // Without a started background load, there is nothing to clear.
            if (!backgroundStarted) {
                return;
            }
            // A removal already pending or done takes precedence over a clear.
            if (status == Status.REMOVE_REQUESTED || status == Status.REMOVED) {
                return;
            }
            if (backgroundTarget == null) {
                status = Status.CLEARED;
            } else {
                // Repeated stops, such as onStop() followed by pause(), cancel the earlier task;
                // the latest call schedules a new one with the next id.
                cancelClear();
                status = Status.CLEAR_REQUESTED;
                final int id = ++requestId;
                // The 2000 ms delay lets a quick stop then start be absorbed by cancelClear() in
                // onStart() without clearing anything.
                scheduleTask(new DelayedTask(id, new ClearCallback(backgroundTarget)), 2000);
            }
        } finally {
            unlockRequest();
        }
    }

    private void removeRequest(boolean force) {
        stateVerifier.throwIfRecycled();
        if (debugEnabled) {
            if (TVCommonLog.isDebug()) TVCommonLog.d(getTag(), "requestRemove");
        }
        DelayedTask removeRunnable;
        lockRequest();
        try {
            // Loading has not started, so marking REMOVED is enough: onSizeReady() then skips the
            // load.
            if (status == Status.PENDING) {
                status = Status.REMOVED;
                return;
            }
            if (!backgroundStarted) {
                // Runs the forced removal right away on the calling thread with the current
                // target, still inside the lock, which reentrancy allows.
                DelayedTask directRunnable = new DelayedTask(++requestId, new RemoveCallback(getRequestBuilder(), getManagerHolder(), getTarget(), true));
                status = Status.REMOVE_REQUESTED;
                directRunnable.run();
                return;
            }
            if (backgroundTarget == null) {
                status = Status.REMOVED;
                return;
            }
            // Recorded before the cancels below, which may change status.
            wasCleared = status == Status.CLEARED;
            cancelClear();
            cancelRemove();
            removeRunnable = new DelayedTask(++requestId, new RemoveCallback(getRequestBuilder(), getManagerHolder(), backgroundTarget, false));
            status = Status.REMOVE_REQUESTED;
            // Non-forced removal posts after 200 ms, and forced removal in async mode posts with
            // no delay; any other forced removal falls through and runs below.
            if (!force || ModeUtils.isAsyncMode()) {
                scheduleTask(removeRunnable, force ? 0 : 200);
                return;
            }
        } finally {
            unlockRequest();
        }
        // Forced removal runs synchronously, outside the lock.
        removeRunnable.run();
    }

    /**
     * Undoes a pending removal and restores the status it replaced, using wasCleared.
     */
    final void cancelRemove() {
        lockRequest();
        try {
            if (status == Status.REMOVE_REQUESTED) {
                if (clearTask != null) {
                    clearTask.cancel();
                    if (debugEnabled) {
                        if (TVCommonLog.isDebug()) TVCommonLog.d(getTag(), "cancelRemove");
                    }
                    ThreadPoolUtils.removeRunnableOnMainThread(clearTask);
                    clearTask = null;
                }
                status = wasCleared ? Status.CLEARED : Status.RUNNING;
            }
        } finally {
            unlockRequest();
        }
    }

    /**
     * Undoes a pending clear and returns to RUNNING.
     */
    final void cancelClear() {
        lockRequest();
        try {
            if (status == Status.CLEAR_REQUESTED) {
                if (clearTask != null) {
                    clearTask.cancel();
                    if (debugEnabled) {
                        if (TVCommonLog.isDebug()) TVCommonLog.d(getTag(), "cancelClear");
                    }
                    ThreadPoolUtils.removeRunnableOnMainThread(clearTask);
                    clearTask = null;
                }
                status = Status.RUNNING;
            }
        } finally {
            unlockRequest();
        }
    }

    @Override
    public StateVerifier getVerifier() {
        return stateVerifier;
    }

    /**
     * Acts only in PENDING, so a clear or removal requested while waiting for the size cancels the
     * load.
     */
    @Override
    public void onSizeReady(int width, int height) {
        lockRequest();
        try {
            if (status != Status.PENDING) {
                return;
            }
            status = Status.RUNNING;
            // Builders that are not com.bumptech.glide.k load straight into the target and never
            // set backgroundStarted, so later clears and removals take the direct paths.
            if (!(getRequestBuilder() instanceof com.bumptech.glide.k)) {
                getRequestBuilder().into(getTarget());
                return;
            }
            // Kept across begin() calls and dropped only in resetAfterRemove().
            if (backgroundTarget == null) {
                backgroundTarget = new BackgroundTarget<TranscodeType>(getTarget());
            }
            backgroundTarget.setSize(width, height);
            backgroundStarted = true;
        } finally {
            unlockRequest();
        }

        // Reached only on the com.bumptech.glide.k path, so the cast holds; the load starts
        // outside the lock.
        com.bumptech.glide.k<TranscodeType> backgroundLoadRequest = (com.bumptech.glide.k<TranscodeType>)requestBuilder;
        backgroundLoadRequest.b();

        backgroundTarget.beginLoad(backgroundLoadRequest);
    }

    @Override
    public void onStart() {
        if (debugEnabled) {
            if (TVCommonLog.isDebug()) TVCommonLog.d(getTag(), "onStart " + status);
        }
        boolean backgroundCleared = false;
        Request backgroundRequest = null;
        lockRequest();
        try {
            // A clear still inside its 2000 ms delay is simply cancelled and status returns to
            // RUNNING, so nothing needs restarting.
            cancelClear();
            // The background request is restarted only if the clear task has already finished and
            // the request reports isCleared() as true.
            backgroundCleared = (status == Status.CLEARED);
            if (backgroundTarget != null) {
                backgroundRequest = backgroundTarget.getRequest();
            }
        } finally {
            unlockRequest();
        }
        // The restart runs outside the lock, because begin() on the background request may call
        // back into this request.
        if (backgroundCleared) {
            if (backgroundRequest != null && backgroundRequest.isCleared()) {
                backgroundRequest.begin();
            }
        }
    }

    /**
     * Stopping the lifecycle only schedules the delayed clear; onStart() within 2000 ms cancels
     * it.
     */
    @Override
    public void onStop() {
        if (debugEnabled) {
            if (TVCommonLog.isDebug()) TVCommonLog.d(getTag(), "onStop " + status);
        }
        requestClear();
    }

    /**
     * Glide's pause, asked for when a lifecycle stops: the same delayed clear as onStop.
     */
    @Override
    public void pause() {
        requestClear();
    }

    /**
     * No action; removal happens only through clear(), removeDelayed() or recycle().
     */
    @Override
    public void onDestroy() {

    }
}
