package com.tencent.qqlivetv.model.datapreload;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A one-shot background load. {@link #preformPreload(Object)} starts the work on the work executor
 * (or on the calling thread when none is set) and the listener hears the result once, unless the
 * load was cancelled first. The tag names what is loaded, so a manager can find a running load
 * again.
 */
public abstract class BasePreloader {

    public interface OnPreloadFinishedListener {
        void onPreloadFinished(Object param, BasePreloader loader, Object result, boolean isSuccess);
    }

    private volatile OnPreloadFinishedListener mListener;
    private volatile Executor mWorkExecutor;
    private volatile String mTag;
    private final AtomicBoolean mStarted = new AtomicBoolean(false);
    private final AtomicBoolean mCancelled = new AtomicBoolean(false);

    public void setOnPreloadFinishedListener(OnPreloadFinishedListener listener) {
        mListener = listener;
    }

    public void setWorkExecutor(Executor executor) {
        mWorkExecutor = executor;
    }

    public String getTag() {
        return mTag;
    }

    protected void setTag(String tag) {
        mTag = tag;
    }

    public boolean isCancelled() {
        return mCancelled.get();
    }

    /**
     * Starts the load. Returns false, and starts nothing, when the param is not usable, when this
     * loader already ran or when it was cancelled.
     */
    public boolean preformPreload(final Object param) {
        if (mCancelled.get() || !accept(param) || !mStarted.compareAndSet(false, true)) {
            return false;
        }
        Runnable work = new Runnable() {
            @Override
            public void run() {
                if (mCancelled.get()) {
                    return;
                }
                Object result = null;
                boolean success = false;
                try {
                    result = doPreload(param);
                    success = true;
                } catch (Exception e) {
                    onPreloadError(param, e);
                }
                notifyFinished(param, result, success);
            }
        };
        Executor executor = mWorkExecutor;
        if (executor != null) {
            executor.execute(work);
        } else {
            work.run();
        }
        return true;
    }

    /**
     * Stops a pending load from reporting; a load already past its fetch ends quietly.
     */
    public void cancelPreload() {
        mCancelled.set(true);
    }

    private void notifyFinished(Object param, Object result, boolean success) {
        OnPreloadFinishedListener listener = mListener;
        if (listener != null && !mCancelled.get()) {
            listener.onPreloadFinished(param, this, result, success);
        }
    }

    /** Whether {@code param} is something this loader can load; it also sets the tag. */
    protected abstract boolean accept(Object param);

    /** Does the load on the work thread; an exception counts as a failed load. */
    protected abstract Object doPreload(Object param) throws Exception;

    protected abstract void onPreloadError(Object param, Exception e);
}
