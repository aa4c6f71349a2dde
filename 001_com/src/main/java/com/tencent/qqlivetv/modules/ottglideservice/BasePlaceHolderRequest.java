/*
 * Runs a Glide load as a background request bound to one TVCustomTarget, and delays tearing it
 * down so a brief stop or a restart can keep what was loaded. setup() attaches it to the target,
 * begin() moves it to PENDING and resolves a size, and onSizeReady() either hands the builder to
 * Glide's into() or loads it through a BackgroundTarget. Stop and pause schedule a clear after
 * 2000 ms, clear() and removeDelayed() schedule a removal, and begin() cancels whichever is
 * pending, as onStart() does for a clear; after construction every status change happens while
 * holding the one ReentrantLock. Each scheduled DelayedTask carries a fresh requestId, and its
 * callback only updates status if that id is still the latest, so a superseded task cannot
 * overwrite newer state. Tasks and callbacks are pooled objects that return themselves to their
 * pool once their callback has run.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.os.Handler;

import androidx.core.util.Pools;

import app.recycler.RecyclerHelper;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.h_2;
import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;
import com.bumptech.glide.util.pool.FactoryPools;
import com.bumptech.glide.util.pool.StateVerifier;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

class BasePlaceHolderRequest<TranscodeType> implements Request, FactoryPools.Poolable, SizeReadyCallback, LifecycleListener {
    /**
     * Shared counter giving each instance a distinct instanceId, which getTag() appends to the
     * class name.
     */
    private static final AtomicInteger idGenerator = new AtomicInteger();

    protected static final boolean debug = TVCommonLog.isDebug();

    /**
     * Thread-safe Glide factory pool of up to 150 instances, creating new ones with the
     * no-argument constructor; setup() is what binds an instance to a target.
     */
    private static final Pools.Pool<BasePlaceHolderRequest> pool = FactoryPools.threadSafe(150, BasePlaceHolderRequest::new);

    /**
     * Reentrant so that code already holding it can call cancelPendingClear(),
     * cancelPendingRemove() and a callback's clearIfCurrent() or removeIfCurrent() without
     * deadlocking; DelayedTask.cancel() and run() take this same lock.
     */
    private final ReentrantLock lock = new ReentrantLock();
    /**
     * Incremented for each scheduled clear or remove; a callback whose id no longer equals this
     * value is stale and changes nothing. Example: a clear scheduled with id 5 followed by a
     * remove with id 6 means clearIfCurrent(5) finds 6 and returns without touching status.
     */
    private final AtomicInteger requestId = new AtomicInteger();
    private final int instanceId;
    /**
     * Set by recycle(); while true, a removal callback that lands also runs resetState().
     */
    private volatile boolean recycled = false;
    /**
     * True only once onSizeReady() has configured a BackgroundTarget; while false there is no
     * background load to clear, and removal works on the target's own Glide request instead.
     */
    private boolean hasSize = false;
    /**
     * Whether status was CLEARED when the last removal with a background target was requested, so
     * cancelPendingRemove() can return to CLEARED rather than RUNNING.
     */
    private boolean restoreCleared;
    /**
     * Guarded by lock; starts as REMOVED in the constructor.
     */
    private Status status;

    private String tag;
    private RequestBuilder<TranscodeType> requestBuilder;
    private RequestManagerHolder requestHolder;
    private TVCustomTarget<TranscodeType> target;
    private BackgroundTarget<TranscodeType> backgroundTarget;

    /**
     * The single clear or remove task that was posted and has not run yet; scheduleTask() cancels
     * any previous one before storing a new one, and the IfCurrent methods null it once it has
     * run.
     */
    private volatile DelayedTask pendingTask;
    /**
     * Glide state verifier returned from getVerifier(); most public entry points call
     * throwIfRecycled() on it first.
     */
    protected final StateVerifier logHelper = StateVerifier.newInstance();

    protected BasePlaceHolderRequest() {
        status = Status.REMOVED;
        instanceId = idGenerator.getAndIncrement();
    }

    void lock() {
        lock.lock();
    }

    void unlock() {
        lock.unlock();
    }

    protected void setRequestBuilder(RequestBuilder<TranscodeType> requestBuilder) {
        this.requestBuilder = requestBuilder;
    }

    /**
     * Binds this instance to a target, builder and request manager holder. A request already set
     * as the target's background request is recycled first, then this one takes its place in that
     * slot.
     */
    protected void setup(RequestBuilder<TranscodeType> requestBuilder,
                         TVCustomTarget<TranscodeType> target,
                         RequestManagerHolder requestManagerHolder) {
        logHelper.throwIfRecycled();
        final Request request = target.getBackgroundRequest();
        if (request != null) {
            // Only setup() sets a background request (this class), so the cast holds.
            ((BasePlaceHolderRequest) request).recycle();
        }
        this.recycled = false;
        this.target = target;
        this.requestBuilder = requestBuilder;
        this.requestHolder = requestManagerHolder;

        if (debug) {
            TVCommonLog.isDebug();
        }
        target.setBackgroundRequest(this);
    }

    /**
     * Built on first use from the runtime class name, so an instance with instanceId 7 gets the
     * simple class name followed by "_7".
     */
    protected String getTag() {
        if (tag == null) {
            tag = getClass().getSimpleName() + "_" + instanceId;
        }
        return tag;
    }

    /**
     * Removes the load at once through clear(), detaches from the target and drops the builder.
     * Removal callbacks keep the references they captured in obtain(), so nulling these fields
     * does not affect a task already scheduled. If status is already REMOVED the rest of the state
     * is reset here; otherwise removeIfCurrent() resets it when the removal lands, because
     * recycled is true by then.
     */
    public void recycle() {
        logHelper.throwIfRecycled();
        if (debug) {
            TVCommonLog.isDebug();
        }
        if (logHelper.a()) {
            TVCommonLog.i(getTag(), "bph recycle " + target.hashCode() + " " + target + " " + this);
        }
        clear();
        target.setBackgroundRequest(null);
        target = null;
        requestBuilder = null;
        lock();
        try {
            recycled = true;
            if (status == Status.REMOVED) {
                resetState();
            }
        } finally {
            unlock();
        }
    }

    /**
     * Called only under lock, from recycle() or removeIfCurrent(); drops the background target and
     * holder, clears both flags and ends with the onReset() hook for subclasses.
     */
    private void resetState() {
        recycled = false;
        hasSize = false;
        this.backgroundTarget = null;
        this.requestHolder = null;
        if (logHelper.a()) {
            TVCommonLog.i(getTag(), "recycle inner " + this);
        }
        onReset();
    }

    public void onReset() {
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public StateVerifier getVerifier() {
        return logHelper;
    }

    /**
     * Equivalence depends only on the two builders being equal, not on target or status; any other
     * Request type is never equivalent.
     */
    @Override
    public boolean isEquivalentTo(Request other) {
        if (other instanceof BasePlaceHolderRequest) {
            BasePlaceHolderRequest that = (BasePlaceHolderRequest) other;
            return requestBuilder.equals(that.requestBuilder);
        }
        return false;
    }

    /**
     * Cancels a clear or remove still waiting out its delay, so a restart inside that window keeps
     * the loaded image, then enters PENDING. An override size on the builder that passes
     * Util.isValidDimensions is used directly, e.g. 300x200 calls onSizeReady(300, 200) at once;
     * otherwise the target is asked, and a TVCustomTarget answers synchronously with its own size.
     */
    @Override
    public void begin() {
        logHelper.throwIfRecycled();
        if (debug) {
            TVCommonLog.isDebug();
        }
        final RequestBuilder requestBuilder = getRequestBuilder();
        final int width = requestBuilder.getOverrideWidth();
        final int height = requestBuilder.getOverrideHeight();
        lock();
        try {
            cancelPendingClear();
            cancelPendingRemove();
            status = Status.PENDING;
        } finally {
            unlock();
        }

        if (Util.isValidDimensions(width, height)) {
            onSizeReady(width, height);
        } else {
            target.getSize(this);
        }
    }

    public void k() {
        // isRunning always returns false here, so this always calls begin().
        if (!isRunning()) {
            begin();
        }
    }

    /**
     * Glide's pause, asked for when a lifecycle stops: the same delayed clear as onStop.
     */
    @Override
    public void pause() {
        clearDelayed();
    }

    /**
     * 取消清理背景
     */
    final void cancelPendingClear() {
        lock();
        try {
            // Only acts on CLEAR_REQUESTED: the posted task is flagged cancelled and removed from
            // the dispatcher, and status goes back to RUNNING since the earlier load was never
            // cleared.
            if (status == Status.CLEAR_REQUESTED) {
                if (pendingTask != null) {
                    pendingTask.cancel();
                    if (debug) {
                        TVCommonLog.isDebug();
                    }
                    TaskDispatcher.removeCallbacks(pendingTask);
                    pendingTask = null;
                }
                status = Status.RUNNING;
            }
        } finally {
            unlock();
        }
    }

    final void cancelPendingRemove() {
        lock();
        try {
            // Only acts on REMOVE_REQUESTED; restoreCleared decides whether status goes back to
            // CLEARED or RUNNING.
            if (status == Status.REMOVE_REQUESTED) {
                if (pendingTask != null) {
                    pendingTask.cancel();
                    if (debug) {
                        TVCommonLog.isDebug();
                    }
                    TaskDispatcher.removeCallbacks(pendingTask);
                    pendingTask = null;
                }
                status = restoreCleared ? Status.CLEARED : Status.RUNNING;
            }
        } finally {
            unlock();
        }
    }

    @Override
    public final void clear() {
        removeInternal(true);
    }

    /**
     * Removal posted with a 200 ms delay, which a begin() within that time cancels.
     */
    public final void removeDelayed() {
        removeInternal(false);
    }

    /**
     * These Request state queries report false whatever the status; the real state lives only in
     * the private status field.
     */
    @Override
    public boolean isRunning() {
        return false;
    }

    public boolean isFailed() {
        return false;
    }

    @Override
    public boolean isCleared() {
        return false;
    }

    @Override
    public boolean isAnyResourceSet() {
        return false;
    }

    /**
     * Ignored unless status is PENDING, so a repeated or late size callback, or one after
     * clearDelayed() has turned PENDING into CLEARED, starts nothing.
     */
    @Override
    public void onSizeReady(int width, int height) {
        final ReentrantLock lock = this.lock;
        h_2<TranscodeType> imageBuilder;
        lock.lock();
        try {
            if (status != Status.PENDING) {
                return;
            }
            status = Status.RUNNING;
            getRequestHolder().getRequestManager();

            // A builder that is not an h_2 goes straight to Glide's into() on the target; hasSize
            // stays false, so a later removal works on the target's own Glide request.
            if (!(getRequestBuilder() instanceof h_2)) {
                getRequestBuilder().into(getTarget());
                return;
            }

            // Created once and reused across begin() cycles until resetState() drops it; its
            // handler is the target's custom one, or the main handler when none is set.
            if (backgroundTarget == null) {
                backgroundTarget = new BackgroundTarget<TranscodeType>(getTarget());
            }
            if (target != null) {
                Handler customHandler = target.getCustomHandler();
                if (customHandler == null) {
                    customHandler = TaskDispatcher.mainHandler;
                }
                backgroundTarget.setHandler(customHandler);
            }
            backgroundTarget.setOverrideSize(width, height);
            hasSize = true;
        } finally {
            lock.unlock();
        }

        // The load itself starts after the lock has been released.
        imageBuilder = (h_2<TranscodeType>) getRequestBuilder();
        imageBuilder.c();
        backgroundTarget.load(imageBuilder);
    }

    /**
     * Reaches REMOVED by one of four paths: PENDING has loaded nothing and becomes REMOVED
     * directly; without a size the target's Glide request is removed synchronously on this thread;
     * without a background target nothing is left to release; otherwise a RemoveCallback is
     * scheduled.
     */
    private void removeInternal(boolean cancelImmediately) {
        logHelper.throwIfRecycled();
        if (debug) {
            TVCommonLog.isDebug();
        }

        DelayedTask task;
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (status == Status.PENDING) {
                status = Status.REMOVED;
                return;
            }
            // Runs the removal at once while still holding the lock; the lock being reentrant lets
            // removeIfCurrent() inside the callback take it again. keepBackground is true only on
            // this path.
            if (!hasSize) {
                status = Status.REMOVE_REQUESTED;
                DelayedTask.obtain(this, requestId.incrementAndGet(),
                        RemoveCallback.obtain(this, getRequestBuilder(), getRequestHolder(),
                                getTarget(), true)
                ).run();
                return;
            }
            if (backgroundTarget == null) {
                status = Status.REMOVED;
                return;
            }
            // Read before the cancel calls below, since status changes from here on.
            restoreCleared = status == Status.CLEARED;
            cancelPendingClear();
            cancelPendingRemove();
            status = Status.REMOVE_REQUESTED;
            RequestManagerHolder requestHolder = getRequestHolder();
            RemoveCallback<TranscodeType> removeCallback =
                    RemoveCallback.obtain(this, getRequestBuilder(), requestHolder, backgroundTarget,
                            false);
            task = DelayedTask.obtain(this, requestId.incrementAndGet(), removeCallback);

            // A delayed removal, or an immediate one requested on the main thread, is posted
            // through scheduleTask with 200 ms or 0 ms, and only these paths give the callback a
            // weak reference to the request manager. An immediate removal off the main thread
            // falls through and runs on the calling thread without being stored in pendingTask.
            if (!cancelImmediately || MainThreadChecker.isMainThread()) {
                if (backgroundTarget != null && requestHolder != null) {
                    removeCallback.setManager(requestHolder.getRequestManager());
                }
                scheduleTask(task, cancelImmediately ? 0 : 200);
                return;
            }
        } finally {
            lock.unlock();
        }
        // runs right away, after the lock has been released
        task.run();
    }

    /**
     * Lifecycle start, forwarded here by TVCustomTarget. Cancelling a pending clear turns
     * CLEAR_REQUESTED back into RUNNING, so a stop followed by a start within 2000 ms keeps the
     * image loaded. The background request is begun only after the lock is released.
     */
    @Override
    public void onStart() {
        if (debug) {
            TVCommonLog.isDebug();
        }
        Request backgroundRequest = null;
        boolean resume = false;
        lock();
        try {
            cancelPendingClear();
            // Only a request cleared by an earlier stop is restarted, and only if its Glide
            // request reports isCleared() true.
            resume = status == Status.CLEARED;
            if (backgroundTarget != null){
                backgroundRequest = backgroundTarget.getRequest();
            }
        } finally {
            unlock();
        }
        if (resume && backgroundRequest != null && backgroundRequest.isCleared()) {
            backgroundRequest.begin();
        }
    }

    @Override
    public void onStop() {
        if (debug) {
            TVCommonLog.isDebug();
        }
        clearDelayed();
    }

    @Override
    public void onDestroy() {

    }

    /**
     * PENDING has loaded nothing and becomes CLEARED at once. Nothing happens without a size or
     * while a removal is pending or done, so a stop never overrides a removal. Otherwise a
     * ClearCallback is posted for 2000 ms, and onStart() or begin() within that time cancels it.
     */
    private void clearDelayed() {
        logHelper.throwIfRecycled();
        if (debug) {
            TVCommonLog.isDebug();
        }
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (status == Status.PENDING) {
                status = Status.CLEARED;
                return;
            }

            if (!hasSize || status == Status.REMOVE_REQUESTED
                    || status == Status.REMOVED) {
                return;
            }

            if (backgroundTarget == null) {
                status = Status.CLEARED;
                return;
            }
            cancelPendingClear();
            status = Status.CLEAR_REQUESTED;
            DelayedTask task = DelayedTask.obtain(this, requestId.incrementAndGet(),
                    ClearCallback.obtain(this, backgroundTarget));
            scheduleTask(task, 2 * 1000);
        } finally {
            lock.unlock();
        }
    }

    public TVCustomTarget<TranscodeType> getTarget() {
        return target;
    }

    public RequestBuilder<TranscodeType> getRequestBuilder() {
        return requestBuilder;
    }

    public RequestManagerHolder getRequestHolder() {
        return requestHolder;
    }

    /**
     * Keeps at most one outstanding task: the previous one is cancelled and unposted before the
     * new one replaces it. A delay of 0 goes through runOnMainThread and any other value through
     * postDelayed; every caller holds the lock.
     */
    private void scheduleTask(DelayedTask task, long delay) {
        if (pendingTask != null) {
            pendingTask.cancel();
            TaskDispatcher.removeCallbacks(pendingTask);
            pendingTask = null;
        }
        pendingTask = task;
        if (delay == 0) {
            TaskDispatcher.runOnMainThread(pendingTask);
        } else {
            TaskDispatcher.postDelayed(pendingTask, delay);
        }
    }

    /**
     * Usual flow: PENDING on begin(), RUNNING once a size arrives, CLEAR_REQUESTED then CLEARED on
     * stop or pause, REMOVE_REQUESTED then REMOVED on clear() or removeDelayed().
     */
    private enum Status {
        /**
         * Waiting for size
         */
        PENDING,
        /**
         * Running by glide
         */
        RUNNING,
        /**
         * Request will clear after delayed
         */
        CLEAR_REQUESTED,
        /**
         * Already cleared by previous clear request
         */
        CLEARED,
        /**
         * Request will be removed after delayed
         */
        REMOVE_REQUESTED,
        /**
         * Already removed
         */
        REMOVED
    }


    /**
     * Called by ClearCallback with the id its task was created with; a mismatch means a newer
     * clear or remove has been scheduled since, and that one owns the status.
     */
    void clearIfCurrent(int id) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (this.requestId.get() == id) {
                status = Status.CLEARED;
                pendingTask = null;
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Besides marking REMOVED, clears the request manager holder and, if recycle() ran while this
     * removal was pending, finishes the reset that recycle() put off.
     */
    void removeIfCurrent(int id) {
        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            if (this.requestId.get() == id) {
                status = Status.REMOVED;
                pendingTask = null;
                restoreCleared = false;
                if (requestHolder != null) {
                    requestHolder.clear();
                }
                if (recycled) {
                    resetState();
                }
            }
        } finally {
            lock.unlock();
        }
    }


    /**
     * Pooled through RecyclerHelper with reset() as its clear hook. A BackgroundTarget is cleared
     * through clearRequest(false, false), and any other target has its Glide request cleared
     * unless it already is; unlike RemoveCallback it does not release the target from a request
     * manager.
     */
    private static final class ClearCallback<TranscodeType> implements RequestCallback {
        private BasePlaceHolderRequest<TranscodeType> request;
        private Target<TranscodeType> target;

        static {
            RecyclerHelper.<ClearCallback>registerWithClear(ClearCallback.class,
                    () -> {
                        return new ClearCallback();
                    }, ClearCallback::reset);
        }

        public static <TranscodeType> ClearCallback<TranscodeType> obtain(
                BasePlaceHolderRequest<TranscodeType> request, Target<TranscodeType> target) {
            ClearCallback<TranscodeType> clearCallback =
                    RecyclerHelper.acquire(ClearCallback.class);
            clearCallback.request = request;
            clearCallback.target = target;
            return clearCallback;
        }

        @Override
        public void onResult(int requestId) {
            Target<TranscodeType> target = this.target;
            if (target instanceof BackgroundTarget) {
                BackgroundTarget backgroundTarget = (BackgroundTarget) target;
                backgroundTarget.clearRequest(false, false);
            } else if (target != null) {
                final Request req = target.getRequest();
                if (req != null && !req.isCleared()) {
                    // 清理背景
                    req.clear();
                }
            }
            request.clearIfCurrent(requestId);
            RecyclerHelper.release(this);
        }

        public void reset() {
            this.target = null;
            this.request = null;
        }
    }

    /**
     * Pooled callback that clears the target and releases it from its RequestManager;
     * keepBackground is passed to BackgroundTarget.clearRequest as its markSentinel (a BackgroundTarget
     * is only ever given false).
     */
    private static final class RemoveCallback<TranscodeType> implements RequestCallback {
        private BasePlaceHolderRequest<TranscodeType> request;
        private RequestBuilder<TranscodeType> requestBuilder;
        private RequestManagerHolder requestHolder;
        private Target<TranscodeType> target;
        private WeakReference<RequestManager> managerRef;
        private boolean keepBackground;

        static {
            RecyclerHelper.<RemoveCallback>registerWithClear(RemoveCallback.class,
                    () -> {
                        return new RemoveCallback();
                    }, RemoveCallback::reset);
        }

        /**
         * Held weakly so a queued callback does not keep the manager reachable; a null manager
         * leaves no reference.
         */
        void setManager(RequestManager manager) {
            if (manager != null) {
                this.managerRef = new WeakReference<>(manager);
            } else {
                this.managerRef = null;
            }
        }

        public static <TranscodeType> RemoveCallback<TranscodeType> obtain(
                BasePlaceHolderRequest<TranscodeType> request,
                RequestBuilder<TranscodeType> requestBuilder,
                RequestManagerHolder requestHolder,
                Target<TranscodeType> target, boolean keepBackground) {
            RemoveCallback<TranscodeType> removeCallback =
                    RecyclerHelper.acquire(RemoveCallback.class);
            removeCallback.request = request;
            removeCallback.requestBuilder = requestBuilder;
            removeCallback.requestHolder = requestHolder;
            removeCallback.target = target;
            removeCallback.keepBackground = keepBackground;
            return removeCallback;
        }

        private RequestManager getManager() {
            if (managerRef != null) {
                return managerRef.get();
            }
            return null;
        }

        /**
         * After clearing the target, releases it from its manager: a b_2 builder is handed the
         * target through e(); otherwise the weakly held manager is used, falling back to the
         * holder's current one, and a missing manager is only logged. The status update then
         * applies only if the id is still current, and the callback goes back to the pool.
         */
        @Override
        public void onResult(int requestId) {
            Target<TranscodeType> target = this.target;
            if (target instanceof BackgroundTarget) {
                BackgroundTarget backgroundTarget = (BackgroundTarget) target;
                backgroundTarget.clearRequest(true, keepBackground);
            } else if (target != null) {
                final Request req = target.getRequest();
                if (req != null && !req.isCleared()) {
                    // 清理背景
                    req.clear();
                }
            }
            if (requestBuilder instanceof com.bumptech.glide.b_2) {
                com.bumptech.glide.b_2 impl = (com.bumptech.glide.b_2) requestBuilder;
                impl.e(this.target);
            } else if (requestHolder != null && this.target != null) {
                RequestManager manager = getManager();
                if (manager == null) {
                    manager = requestHolder.getRequestManager();
                }
                if (manager != null) {
                    manager.clear(this.target);
                } else {
                    TVCommonLog.e(request.getTag(),
                            "req manager is null: " + requestHolder.getTag());
                }
            }
            request.removeIfCurrent(requestId);
            RecyclerHelper.release(this);
        }

        public void reset() {
            this.request = null;
            this.requestBuilder = null;
            this.requestHolder = null;
            this.target = null;
            this.managerRef = null;
            this.keepBackground = false;
        }
    }


    private interface RequestCallback {
        void onResult(int requestId);
    }

    /**
     * Pooled Runnable tying a callback to the requestId that was current when it was scheduled.
     */
    private static final class DelayedTask implements Runnable {
        private BasePlaceHolderRequest request;
        private int requestId;
        private RequestCallback callback;
        private volatile boolean cancelled;

        static {
            RecyclerHelper.<DelayedTask>registerWithClear(DelayedTask.class,
                    () -> new DelayedTask(), DelayedTask::reset);
        }

        public static <T> DelayedTask obtain(BasePlaceHolderRequest<T> request, int id,
                                             RequestCallback callback) {
            DelayedTask removeTask =
                    RecyclerHelper.acquire(DelayedTask.class);
            removeTask.request = request;
            removeTask.requestId = id;
            removeTask.callback = callback;
            return removeTask;
        }

        public void reset() {
            this.request = null;
            this.requestId = 0;
            this.callback = null;
        }

        /**
         * Sets the flag under the owning request's lock so it cannot interleave with the locked
         * check in run().
         */
        public void cancel() {
            BasePlaceHolderRequest placeHolderRequest = request;
            placeHolderRequest.lock();
            this.cancelled = true;
            placeHolderRequest.unlock();
        }

        @Override
        public void run() {
            if (debug) {
                TVCommonLog.isDebug();
            }
            // Checked once without the lock, then again under it in case cancel() raced with the
            // post; the callback itself runs after the lock is released.
            if (this.cancelled) {
                return;
            }
            BasePlaceHolderRequest placeHolderRequest = request;
            placeHolderRequest.lock();
            try {
                if (this.cancelled) {
                    return;
                }
            } finally {
                placeHolderRequest.unlock();
            }
            callback.onResult(requestId);
            RecyclerHelper.release(this);
        }
    }
}
