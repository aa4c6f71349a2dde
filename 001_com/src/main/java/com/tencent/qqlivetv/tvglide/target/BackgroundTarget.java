/*
 * Adapts Glide target callbacks so a request started on a worker thread delivers its results to a
 * wrapped target on the main thread. beginLoad runs builder.into(this) on the thread pool; Glide's
 * callbacks then pass through runOnMainThread into the notify methods, which check a shared status
 * under the instance lock before forwarding. Whenever the target takes a new resource, it acquires
 * it; replaced resources wait in pendingReleases until clearRemaining releases them outside the
 * lock. clearRequest puts the status into a cleared or destroyed state and clears the request,
 * optionally on the calling thread.
 */
package com.tencent.qqlivetv.tvglide.target;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.EngineResourceRefs;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.SingleRequest;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.util.ThreadPoolUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class BackgroundTarget<Z> implements Target<Z> {
    private enum Status {
        Started, Completed, Failed, Cleared, WaitDestoryed, Destoryed,
    }

    private static final boolean debugEnabled = TVCommonLog.isDebug();
    private static final Object bypassToken = new Object();
	/**
	 * Debug-only count of acquires per resource, shared by every instance; its size is the number
	 * of distinct resources still held.
	 */
	private static final ConcurrentHashMap<Resource, Integer> refCounts = new ConcurrentHashMap<Resource, Integer>();
	private final Target<Z> wrappedTarget;
	private int overrideWidth = Target.SIZE_ORIGINAL;
	private int overrideHeight = Target.SIZE_ORIGINAL;
	/**
	 * Stays false until setSize runs; until then getSize never calls back.
	 */
	private boolean sizeSet;
	private Request request;
    /**
     * Resources replaced by setCurrentResource, kept here until the next clearRemaining.
     */
    private ArrayList<Resource<Z>> pendingReleases = new ArrayList<Resource<Z>>();
    private Resource<Z> currentResource;
    private Status status;
    /**
     * Set to bypassToken only while clearRequest(…, true) clears the request, so callbacks raised
     * on that thread run inline instead of being posted.
     */
    private ThreadLocal<Object> threadBypass = new ThreadLocal<Object>();
    private volatile Handler mainHandler;
    /**
     * The single callback posted to the main thread and not yet run; a newer callback replaces it.
     */
    private volatile Runnable pendingRunnable;
    /**
     * Filled only when debug is on, and used only in log lines.
     */
    private Object model;

    public BackgroundTarget(Target<Z> target) {
		wrappedTarget = target;
	}

	@Override
	public void onLoadStarted(Drawable placeholder) {
	    final Drawable holder = placeholder;
	    runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadStarted(holder);
            }
        });
	}

    private void notifyLoadStarted(Drawable placeholder) {
        synchronized (this) {
            // A destroyed target ignores late callbacks until applyRequestBuilder resets the
            // status.
            if (status == Status.Destoryed)
                return;
            status = Status.Started;
            wrappedTarget.onLoadStarted(placeholder);
            // Queues the previously held resource for release; it is released only when
            // clearRemaining runs.
            setCurrentResource(null);
            if (debugEnabled && TVCommonLog.isDebug()) {
                TVCommonLog.d("BackgroundTarget", "onLoadStarted " + hashCode() + " " + model);
            }
        }
    }

	@Override
    public void onLoadFailed(Drawable errorDrawable) {
        final Drawable holder = errorDrawable;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadFailed(holder);
            }
        });
    }

    private void notifyLoadFailed(Drawable errorDrawable) {
        synchronized (this) {
            if (status == Status.Destoryed)
                return;
            status = Status.Failed;

            wrappedTarget.onLoadFailed(errorDrawable);
            setCurrentResource(null);
            if (debugEnabled && TVCommonLog.isDebug()) {
                TVCommonLog.d("BackgroundTarget", "onLoadFailed " + hashCode() + " " + model);
            }
        }
    }

	@Override
	public void onResourceReady(Z resource, Transition<? super Z> glideAnimation) {
	    if (debugEnabled && TVCommonLog.isDebug()) {
	        TVCommonLog.d("BackgroundTarget", "onResourceReady begin state:" + status + hashCode() + " " + model);
	    }
	    synchronized (this) {
	        // WaitDestoryed is also skipped here, so a result finishing after a destroying
	        // clearRequest is never taken or delivered.
	        if (status == Status.Destoryed || status == Status.WaitDestoryed)
	            return;
	        status = Status.Completed;
            // Takes the request's resource while still on Glide's thread, before the hop to the
            // main thread, so it is acquired before the request can move on.
            setCurrentResource(getCurrentResource());
	    }
	    final Object currentResource = resource;
	    final Transition animation = glideAnimation;
	    runOnMainThread(new Runnable() {

            @Override
            public void run() {
                notifyResourceReady(currentResource, animation);
            }
        });
	}

    private void notifyResourceReady(Object resource, Transition animation) {
        synchronized (this) {
            // Checked again because clearRequest may have run after the Runnable was posted.
            if (status == Status.Destoryed || status == Status.WaitDestoryed)
                return;
            wrappedTarget.onResourceReady((Z)resource, animation);
            if (debugEnabled && TVCommonLog.isDebug()) {
                TVCommonLog.d("BackgroundTarget", "onResourceReady " + hashCode() + " " + model);
            }
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        final Drawable holder = placeholder;
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                notifyLoadCleared(holder);
            }
        });
    }

    private void notifyLoadCleared(Drawable placeholder) {
        synchronized (this) {
            if (status == Status.Destoryed)
                return;
            // WaitDestoryed is kept so the following clearRemaining can turn it into Destoryed.
            if (status != Status.WaitDestoryed) {
                status = Status.Cleared;
            }
            wrappedTarget.onLoadCleared(placeholder);
            setCurrentResource(null);
            if (debugEnabled && TVCommonLog.isDebug()) {
                TVCommonLog.d("BackgroundTarget", "onLoadCleared " + hashCode() + " " + model);
            }
        }
        // Runs after the lock is released, so resource releases happen outside the instance lock.
        clearRemaining();
    }

	@Override
	public void getSize(SizeReadyCallback cb) {
		// Without a prior setSize the callback is not invoked from here, and removeCallback keeps
		// nothing to retry.
		if (sizeSet) {
			cb.onSizeReady(overrideWidth, overrideHeight);
		}
	}

	@Override
	public void setRequest(Request request) {
		this.request = request;
	}

    public Resource<Z> getCurrentResource() {
        final Request req = getRequest();
        // A null request or any other Request type yields null, so setCurrentResource then holds
        // nothing.
        if (req instanceof SingleRequest) {
            // Only a SingleRequest exposes its held resource; any other request type gives null,
            // so nothing is acquired. Served Glide keeps it in a private field with no getter.
            try {
                // Reflection on a private field; any lookup or access failure is logged and null
                // is returned.
                Field resourceField = SingleRequest.class.getDeclaredField("resource");
                resourceField.setAccessible(true);
                return (Resource<Z>) resourceField.get(req);
            } catch (Exception e) {
                TVCommonLog.e("BackgroundTarget", "getCurrentResource failed: " + e);
            }
        }
        return null;
    }

	@Override
	public Request getRequest() {
		return request;
	}

	@Override
	public void removeCallback(SizeReadyCallback cb) {
    }

	@Override
	public void onStart() {
	    // Lifecycle calls are not coalesced like load callbacks: each one is forwarded, in place
	    // on the main thread or posted otherwise.
	    runOrSchedule(new Runnable() {
            @Override
            public void run() {
                wrappedTarget.onStart();
            }
        });
	}

	@Override
	public void onStop() {
	    runOrSchedule(new Runnable() {
            @Override
            public void run() {
                wrappedTarget.onStop();
            }
        });
	}

	@Override
	public void onDestroy() {
	    runOrSchedule(new Runnable() {
            @Override
            public void run() {
                wrappedTarget.onDestroy();
            }
        });
	}

    private Handler getMainHandler() {
        // Only runOnMainThread calls this, and that method is synchronized, so the lazy creation
        // happens under the instance lock.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    synchronized private void runOnMainThread(Runnable runnable) {
        // Drops a callback still waiting to run, so only the newest state reaches the main thread;
        // for example, onLoadStarted posted and then onResourceReady posted before it runs
        // delivers only the ready result.
        if (pendingRunnable != null) {
            getMainHandler().removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }
        // Runs in place on the main thread, or inside a synchronous clearRequest where the caller
        // expects onLoadCleared to complete before request.clear() returns.
        if (MainThreadChecker.isMainThread() || threadBypass.get() == bypassToken) {
            runnable.run();
        } else {
            pendingRunnable = new GuardedRunnable(runnable);
            getMainHandler().post(pendingRunnable);
        }
    }

    private void runOrSchedule(Runnable runnable) {
        if (MainThreadChecker.isMainThread()) {
            runnable.run();
            return;
        }
        ThreadPoolUtils.postRunnableOnMainThread(runnable);
    }

    private void scheduleRunnable(Runnable runnable) {
        // Background work goes to the thread pool, unlike runOrSchedule, which targets the main
        // thread.
        ThreadPoolUtils.execute(runnable);
    }

	public void setSize(int width, int height) {
		sizeSet = true;
		overrideWidth = width;
		overrideHeight = height;
	}

	public void beginLoad(final RequestBuilder<Z> builder) {
        if (debugEnabled) {
            // the model is only read for debug logging, failures are ignored
            try {
                Field fieldModel = RequestBuilder.class.getDeclaredField("model");
                fieldModel.setAccessible(true);
                model = fieldModel.get(builder);
            } catch (NoSuchFieldException e) {
            } catch (IllegalAccessException e) {
            }
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d("BackgroundTarget", "begin " + hashCode() + " " + model);
            }
        }
	    // Glide then calls back on a pool thread, so every load callback goes through
	    // runOnMainThread.
	    scheduleRunnable(new Runnable() {
            @Override
            public void run() {
                applyRequestBuilder(builder);
            }
        });
	}

    private void applyRequestBuilder(RequestBuilder<Z> builder) {
        synchronized (this) {
            // Resets a finished destroy so the same target can load again; Destoryed becomes
            // Cleared and WaitDestoryed becomes Completed.
            if (status == Status.Destoryed) {
                status = Status.Cleared;
            } else if (status == Status.WaitDestoryed) {
                status = Status.Completed;
            }
        }
        builder.into(this);
        if (debugEnabled && TVCommonLog.isDebug()) {
            TVCommonLog.d("BackgroundTarget", "begin requestChanged new Target " + hashCode() + " " + model);
        }
    }

    void acquireResource(final Resource<Z> resource) {
        if (resource == null)
            return;
        if (debugEnabled) {
            // Bookkeeping only; for example two acquires of the same resource leave a count of 2
            // in refCounts.
            synchronized (refCounts) {
                Integer refcount = refCounts.get(resource);
                if (refcount == null) {
                    refcount = Integer.valueOf(0);
                }
                refcount += 1;
                refCounts.put(resource, refcount);
                TVCommonLog.d("BackgroundTarget", "acquire " + hashCode() + " " + refCounts.size() + " " + model);
            }
        }
        EngineResourceRefs.acquire(resource);
    }

    private void releaseResource(Resource<Z> resource) {
        if (debugEnabled) {
            synchronized (refCounts) {
                Integer refcount = refCounts.get(resource);
                // Releasing something not counted here is logged, but the release call below still
                // happens.
                if(refcount == null) {
                    TVCommonLog.e("BackgroundTarget", "release Null " + hashCode() + " " + resource + " " + model);
                } else {
                    refcount -= 1;
                    // A count of 1 decremented to 0 removes the entry, so refCounts.size() drops
                    // by one.
                    if (refcount <= 0) {
                        refCounts.remove(resource);
                    } else {
                        refCounts.put(resource, refcount);
                    }
                }
                TVCommonLog.d("BackgroundTarget", "release " + hashCode() + " " + refCounts.size() + " " + model);
            }
        }
        EngineResourceRefs.release(resource);
    }

    void clearRemaining() {
        ArrayList<Resource<Z>> releases = null;
        synchronized (this) {
            if (!pendingReleases.isEmpty()) {
                // Copies and clears under the lock, then releases afterwards without holding it.
                releases =  new ArrayList<Resource<Z>>(pendingReleases);
                pendingReleases.clear();
            }
            // Completes the two-step destroy begun in clearRequest.
            if (status == Status.WaitDestoryed) {
                status = Status.Destoryed;
            }
        }
        if (releases != null && !releases.isEmpty()) {
            if (debugEnabled && TVCommonLog.isDebug()) {
                TVCommonLog.d("BackgroundTarget", "clearRemain sync " + hashCode() + " " + model);
            }
            for(Resource<Z> re: releases) {
                releaseResource(re);
            }
        }
    }

    void setCurrentResource(Resource<Z> newResource) {
        // Passing the already-held resource does nothing, so onResourceReady with an unchanged
        // request resource takes no second acquire.
        if (newResource == currentResource)
            return;
        if (currentResource != null) {
            pendingReleases.add(currentResource);
            currentResource = null;
        }
        currentResource = newResource;
        if (currentResource != null) {
            acquireResource(currentResource);
        }
    }

    public void clearRequest(boolean isDestory, boolean sync) {
        if (debugEnabled && TVCommonLog.isDebug()) {
            TVCommonLog.d("BackgroundTarget", "clear " + hashCode() + " " + model);
        }
        boolean syncCleanNeeded = false;
        synchronized (this) {
            setCurrentResource(null);
            // Covers null, Started, Failed and Cleared: nothing is awaited, so the queued releases
            // run at the end of this method.
            if (status != Status.Completed && status != Status.WaitDestoryed && status != Status.Destoryed) {
                syncCleanNeeded = true;
                if (isDestory) {
                    status = Status.Destoryed;
                }
            } else if (isDestory) {
                if (status != Status.Destoryed) {
                    // A completed load must still pass through onLoadCleared; that callback's
                    // clearRemaining then sets Destoryed and releases the resource.
                    status = Status.WaitDestoryed;
                }
            } else {
                // A non-destroy clear of a completed target leaves it Completed, and the release
                // waits for onLoadCleared.
                status = Status.Completed;
            }
        }
        if (sync) {
            threadBypass.set(bypassToken);
        }
        try {
            final Request request = getRequest();
            if (request != null && !request.isCleared()) {
                request.clear();
            }
        } finally {
            // Reset in finally so a throwing clear does not leave later callbacks on this thread
            // running inline.
            if (sync) {
                threadBypass.set(null);
            }
        }

        // Example: status Started with isDestory true becomes Destoryed and releases its queued
        // resources right here.
        if (syncCleanNeeded) {
            clearRemaining();
        }
    }

    private class GuardedRunnable implements Runnable {
        private final Runnable delegate;

        public GuardedRunnable(Runnable runnable) {
            delegate = runnable;
        }

        @Override
        public void run() {
            synchronized (BackgroundTarget.this) {
                // A newer post or removal has replaced this Runnable, so it must not run even if
                // removeCallbacks came too late.
                if (pendingRunnable != this) {
                    return;
                }
                pendingRunnable = null;
            }
            delegate.run();
        }
    }
}
