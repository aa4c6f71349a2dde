/*
 * Wraps a Glide Target so that a load is started through TaskDispatcher and every result callback
 * is forwarded to the wrapped target on a handler thread, or inline when already on the main
 * thread or on a thread marked by clearRequest. A Status state machine, guarded by this object's
 * monitor, decides which callbacks still reach the wrapped target once a destroy has been
 * requested. The loaded Resource is pinned with EngineResourceRefs.acquire, and replaced resources
 * are queued and released later by releasePendingResources outside the lock. Callers are expected
 * to call setOverrideSize before load and to end with clearRequest.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.EngineResourceRefs;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

import com.bumptech.glide.request.transition.Transition;

public class BackgroundTarget<Z> implements Target<Z> {

    /**
     * Read once when the class loads; it gates the debug-only reference counts and the reflective
     * read of the model.
     */
    private static final boolean debug = TVCommonLog.isDebug();
    // Marks a thread whose callbacks must run inline instead of being posted
    private static final Object sentinel = new Object();
    private final Target<Z> target;
    /**
     * Stays SIZE_ORIGINAL until setOverrideSize is called.
     */
    private int overrideWidth = Target.SIZE_ORIGINAL;
    private int overrideHeight = Target.SIZE_ORIGINAL;
    /**
     * Only filled in debug builds, and only used in the error log of releaseResource.
     */
    private Object model;

    private Request request;
    /**
     * Resource currently pinned by this wrapper; changed only through setResource.
     */
    private Resource<Z> resource;
    private boolean sizeSpecified;

    /**
     * Started, Completed, Failed and Cleared are live states; WaitDestoryed means a destroy was
     * asked for while a result was held, and it becomes Destoryed once the pending releases are
     * drained.
     */
    private enum Status {
        Started,
        Completed,
        Failed,
        Cleared,
        WaitDestoryed,
        Destoryed,
    }


    private Status status;
    /**
     * At most one posted callback is kept; a newer dispatch cancels and replaces it.
     */
    public volatile DelayedRunnable pendingTask;
    /**
     * Taken lazily from TaskDispatcher.handler unless setHandler supplied one.
     */
    private volatile Handler handler;

    public BackgroundTarget(Target<Z> target) {
        this.target = target;
    }

    private Handler getHandler() {
        if (handler == null) {
            handler = TaskDispatcher.handler;
        }
        TVCommonLog.isDebug();
        return handler;
    }

    /**
     * Resources dropped by setResource but not yet released.
     */
    private final ArrayList<Resource<Z>> resourcesToRelease = new ArrayList<>();
    /**
     * Keeps the last non-null request even after setRequest(null), so notifyLoadCleared can
     * compare it with the wrapped target's request.
     */
    private Request lastRequest;

    private Request getLastRequest() {
        return lastRequest;
    }

    /**
     * Shared by all instances and used only in debug builds to count acquire and release per
     * resource.
     */
    private static final ConcurrentHashMap<Resource<?>, Integer> refCounts = new ConcurrentHashMap<>();

    /**
     * Set to the sentinel only inside clearRequest, on the clearing thread.
     */
    private final ThreadLocal<Object> threadMark = new ThreadLocal<>();

    /**
     * Runs on the TaskDispatcher thread and revives a destroyed wrapper before into(this), so the
     * new load's callbacks are not dropped: Destoryed becomes Cleared and WaitDestoryed becomes
     * Completed.
     */
    private void startLoad(RequestBuilder<Z> builder) {
        synchronized (this) {
            Status current = this.status;
            if (current == Status.Destoryed) {
                this.status = Status.Cleared;
            } else if (current == Status.WaitDestoryed) {
                this.status = Status.Completed;
            }
        }
        builder.into(this);
        if (debug) {
            TVCommonLog.isDebug();
        }
    }

    /**
     * WaitDestoryed is left as it is so that releasePendingResources can finish the destroy; the
     * release runs after the monitor is left.
     */
    private void notifyLoadCleared(boolean[] dispatch, Drawable placeholder) {
        synchronized (BackgroundTarget.this) {
            if (status == Status.Destoryed) {
                return;
            }
            if (status != Status.WaitDestoryed) {
                status = Status.Cleared;
            }
            Request request = getTargetRequest();
            // The clear is forwarded only if the wrapped target still holds the last request seen
            // here and the call is either inline (dispatch[0] still true) or the request is
            // already cleared; a target that has moved on to another request is left alone.
            if (getLastRequest() != null && getLastRequest() == request && (dispatch[0] || request.isCleared())) {
                target.onLoadCleared(placeholder);
                applyRequest(null);
            } else if (request != null && !request.isCleared()) {
                TVCommonLog.i("BackgroundTarget", "request is not cleared: " + request);
            }
            setResource(null);
            if (debug) {
                TVCommonLog.isDebug();
            }
        }
        releasePendingResources();
    }

    /**
     * The pinned resource is only queued by setResource(null); nothing is released on this path.
     */
    private void notifyLoadFailed(Drawable errorDrawable) {
        synchronized (BackgroundTarget.this) {
            if (status != Status.Destoryed) {
                status = Status.Failed;
                target.onLoadFailed(errorDrawable);
                applyRequest(getRequest());
                setResource(null);
                if (debug) {
                    TVCommonLog.isDebug();
                }
            }
        }
    }

    private void notifyLoadStarted(Drawable placeholder) {
        synchronized (BackgroundTarget.this) {
            if (status != Status.Destoryed) {
                status = Status.Started;
                target.onLoadStarted(placeholder);
                applyRequest(getRequest());
                setResource(null);
                if (debug) {
                    TVCommonLog.isDebug();
                }
            }
        }
    }

    /**
     * Status is checked again because a destroy can happen between posting and running; the
     * resource was already pinned in onResourceReady.
     */
    private void notifyResourceReady(Object result, Transition<? super Z> transion) {
        synchronized (this) {
            if (status != Status.Destoryed && status != Status.WaitDestoryed) {
                applyRequest(getRequest());
                target.onResourceReady(((Z) result), transion);
                if (debug) {
                    TVCommonLog.isDebug();
                }
            }
        }
    }


    /**
     * Null is ignored. In debug builds, acquiring the same resource twice leaves its count at 2.
     */
    void acquireResource(Resource<Z> resource) {
        if (resource == null) {
            return;
        }
        if (debug) {
            synchronized (refCounts) {
                Integer count = refCounts.get(resource);
                if (count == null) {
                    count = 0;
                }
                count++;
                refCounts.put(resource, count);
            }
        }
        EngineResourceRefs.acquire(resource);
    }

    /**
     * In debug builds a count of 1 is removed, a missing count is logged, and the resource is
     * released in both branches.
     */
    private void releaseResource(Resource<Z> resource) {
        if (debug) {
            synchronized (refCounts) {
                Integer count = refCounts.get(resource);
                if (count == null) {
                    TVCommonLog.e("BackgroundTarget", "release Null " + hashCode() + " " + resource + " " + model);
                } else if (--count <= 0) {
                    refCounts.remove(resource);
                } else {
                    refCounts.put(resource, count);
                }
            }
            EngineResourceRefs.release(resource);
        } else {
            EngineResourceRefs.release(resource);
        }
    }


    /**
     * Synchronized so that cancelling and replacing pendingTask is atomic. If onLoadStarted is
     * still queued when onResourceReady arrives, only the resource-ready callback is delivered. On
     * an inline run pendingTask stays null.
     */
    private synchronized void dispatchToHandler(Runnable runnable) {
        if (pendingTask != null) {
            pendingTask.cancel();
            pendingTask = null;
        }
        if (MainThreadChecker.isMainThread() || threadMark.get() == sentinel) {
            runnable.run();
            return;
        }

        pendingTask = new DelayedRunnable(runnable, getHandler());
        pendingTask.post();
    }

    /**
     * The private model field of RequestBuilder is read by reflection only in debug builds; the
     * into() call itself runs later on TaskDispatcher.
     */
    public void load(RequestBuilder<Z> builder) {
        if (debug) {
            try {
                Field modelField = RequestBuilder.class.getDeclaredField("model");
                modelField.setAccessible(true);
                model = modelField.get(builder);
            } catch (NoSuchFieldException e) {
                TVCommonLog.i("BackgroundTarget", e.getMessage());
            } catch (IllegalAccessException e) {
                TVCommonLog.i("BackgroundTarget", e.getMessage());
            }
            TVCommonLog.isDebug();
        }
        TaskDispatcher.execute(() -> startLoad(builder));
    }


    @Override
    public void onDestroy() {
        // Lifecycle callbacks bypass the status checks and always reach the wrapped target on the
        // main thread.
        runOnMainThread(target::onDestroy);
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        // stays true only while the callback runs synchronously
        boolean[] dispatch = {true};
        // When posted, dispatch[0] is already false by the time the lambda runs, so only a request
        // that is already cleared is forwarded.
        dispatchToHandler(() -> notifyLoadCleared(dispatch, placeholder));
        dispatch[0] = false;
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable) {

        dispatchToHandler(() -> notifyLoadFailed(errorDrawable));

    }

    @Override
    public void onLoadStarted(Drawable placeholder) {
        dispatchToHandler(() -> notifyLoadStarted(placeholder));
    }

    @Override
    public void onResourceReady(Z result, Transition<? super Z> transion) {
        if (debug) {
            TVCommonLog.isDebug();
        }

        // The resource is pinned on the calling thread before posting, so it stays acquired while
        // the callback waits in the handler queue.
        synchronized (BackgroundTarget.this) {
            if (status == Status.Destoryed || status == Status.WaitDestoryed) {
                return;
            }
            status = Status.Completed;
            // If the request is not a SingleRequest this is null, and any resource held before is
            // queued for release.
            setResource(getCurrentResource());
        }
        dispatchToHandler(() -> notifyResourceReady(result, transion));
    }

    private void runOnMainThread(Runnable action) {
        if (MainThreadChecker.isMainThread()) {
            action.run();
        } else {
            TaskDispatcher.postOrRun(action);
        }
    }

    @Override
    public void onStart() {
        runOnMainThread(target::onStart);
    }

    @Override
    public void onStop() {
        runOnMainThread(target::onStop);
    }

    @Override
    public void getSize(final SizeReadyCallback cb) {
        // setOverrideSize must come first; otherwise the callback is never called, and in debug
        // builds this throws.
        if (sizeSpecified) {
            cb.onSizeReady(overrideWidth, overrideHeight);
        } else {
            if (debug) {
                throw new IllegalStateException("Size must be set when call getSize !");
            }
        }
    }

    /**
     * There is nothing to remove, because getSize answers at once or not at all.
     */
    @Override
    public void removeCallback(SizeReadyCallback cb) {
        //nothing
    }

    @Override
    public void setRequest(Request request) {
        this.request = request;
        if (request != null)
            lastRequest = request;
    }

    /**
     * Traces: Started with destroy goes to Destoryed and drains the releases at the end. Completed
     * with destroy goes to WaitDestoryed, and the drain waits for notifyLoadCleared. Without
     * destroy, Completed stays Completed and other states are unchanged.
     */
    public void clearRequest(boolean destroy, boolean markSentinel) {
        boolean willClear = false;
        if (debug) {
            TVCommonLog.isDebug();
        }
        synchronized (this) {
            setResource(null);
            if (status != Status.Completed && status != Status.WaitDestoryed && status != Status.Destoryed) {
                willClear = true;
                if (destroy) {
                    status = Status.Destoryed;
                }
            } else if (destroy) {
                if (status != Status.Destoryed) {
                    status = Status.WaitDestoryed;
                }
            } else {
                status = Status.Completed;
            }
        }
        // Callbacks that request.clear() triggers synchronously on this thread then run inline
        // instead of being posted after the clear.
        if (markSentinel) {
            threadMark.set(sentinel);
        }
        try {
            Request request = getRequest();
            if (request != null && !request.isCleared()) {
                try {
                    request.clear();
                } catch (Exception e) {
                    TVCommonLog.e("BackgroundTarget", "clear exception: " + e.getMessage());
                }

            }
        } finally {
            // Reset so later callbacks on this thread are posted again.
            if (markSentinel) {
                threadMark.set(null);
            }
        }
        if (willClear) {
            releasePendingResources();
        }
    }

    /**
     * The list is copied and emptied under the lock, and the releases run outside it; turning
     * WaitDestoryed into Destoryed completes a deferred destroy.
     */
    void releasePendingResources() {
        ArrayList<Resource<Z>> pendingToRelease = null;
        synchronized (BackgroundTarget.this) {
            if (!resourcesToRelease.isEmpty()) {
                pendingToRelease = new ArrayList<>(resourcesToRelease);
                resourcesToRelease.clear();
            }
            if (status == Status.WaitDestoryed) {
                status = Status.Destoryed;
            }
        }
        if (pendingToRelease != null && !pendingToRelease.isEmpty()) {
            if (debug) {
                TVCommonLog.isDebug();
            }
            for (Resource<Z> res : pendingToRelease) {
                releaseResource(res);
            }
        }
    }

    @Override
    public Request getRequest() {
        return request;
    }


    /**
     * Returns null for other request types or when reflection fails.
     */
    public Resource<Z> getCurrentResource() {
        Resource<Z> resource = null;
        Request request = getRequest();
        if (request instanceof SingleRequest) {
            // SingleRequest keeps the loaded resource in a private field with no getter.
            try {
                Field resourceField = SingleRequest.class.getDeclaredField("resource");
                resourceField.setAccessible(true);
                resource = (Resource<Z>) resourceField.get(request);
            } catch (Exception e) {
                TVCommonLog.e("BackgroundTarget", "getCurrentResource failed: " + e);
            }
        }
        return resource;
    }

    /**
     * A RequestHolder stores its request apart from Target.getRequest, so it is read through its
     * own getter.
     */
    public Request getTargetRequest() {
        Target<?> t = target;
        if (target instanceof RequestHolder) {
            return ((RequestHolder) t).getRequest();
        } else {
            return target.getRequest();
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Every caller in this class holds this object's lock. Passing the same resource does nothing,
     * which avoids a double acquire. The old resource is queued and not released here.
     */
    void setResource(Resource<Z> resource) {
        Resource<Z> old = this.resource;
        if (resource != old) {
            if (old != null) {
                resourcesToRelease.add(old);

            }
            this.resource = resource;
            if (resource != null) {
                acquireResource(resource);
            }
        }
    }

    public void setOverrideSize(int overrideWidth, int overrideHeight) {
        this.sizeSpecified = true;
        this.overrideWidth = overrideWidth;
        this.overrideHeight = overrideHeight;
    }

    /**
     * Mirrors getTargetRequest: a RequestHolder receives the request through its own setter.
     */
    public void applyRequest(Request request) {
        Target<Z> t = target;
        if (target instanceof RequestHolder) {
            ((RequestHolder) t).setRequest(request);
        } else {
            target.setRequest(request);
        }
    }


    /**
     * The handler is captured when the task is created, so a later setHandler does not affect a
     * task already posted.
     */
    private class DelayedRunnable implements Runnable {
        private final Runnable delegate;
        private final Handler handler;


        public DelayedRunnable(Runnable delegate, Handler handler) {
            this.delegate = delegate;
            this.handler = handler;
        }

        public void cancel() {
            handler.removeCallbacks(this);
        }

        public void post() {
            handler.post(this);
        }

        @Override
        public void run() {
            synchronized (BackgroundTarget.this) {
                // A task that was replaced but had already left the handler queue before its
                // cancel does nothing here.
                if (pendingTask != this) {
                    return;
                }
                // Cleared under the lock so the next dispatch does not cancel a task that is
                // already running; the delegate runs after the monitor is left.
                pendingTask = null;
            }
            delegate.run();
        }
    }
}
