package com.tencent.qqlive.mediaplayer.info;

/**
 * Told the result of an info request (recommend, episode); once cancelled, the request's result is
 * dropped by the process.
 */
public abstract class InfoCallBack<T> {
    private volatile boolean mCancelled;

    public abstract void onSuccess(T info);

    public abstract void onFailure(T info);

    public void cancel() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
