package com.tencent.qqlive.mediaplayer.vodcgi;

/**
 * Told the result of a vod CGI request; once cancelled, the request's result is dropped.
 */
public abstract class VideoInfoCallBack {
    private volatile boolean mCancelled;

    public abstract void onSuccess(int playId, VideoInfo videoInfo);

    public abstract void onFailure(int playId, int errCode, VideoInfo videoInfo);

    public void cancell() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
