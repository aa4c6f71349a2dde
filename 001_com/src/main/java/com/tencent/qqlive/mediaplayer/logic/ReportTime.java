package com.tencent.qqlive.mediaplayer.logic;

/**
 * The timings of one play's start, for the report: vid to URL, mp4 header and first-frame times,
 * and the download proxy's HTTP redirect, DNS, connect and first-receive times (ms), its error code
 * and speed (KB/s).
 */
public class ReportTime {
    private long mVidtoUrlTime;
    private long mGetMp4HeaderTime;
    private long mPrePareFrameTime;
    private long mHttpRedirectTimeMs;
    private long mHttpDNSTimeMs;
    private long mHttpFirstRecvTimeMs;
    private long mConnectTimeMs;
    private int mErrorCode;
    private int mDownloadSpeed;

    public long getmVidtoUrlTime() {
        return mVidtoUrlTime;
    }

    public long getmGetMp4HeaderTime() {
        return mGetMp4HeaderTime;
    }

    public long getmPrePareFrameTime() {
        return mPrePareFrameTime;
    }

    public long getmHttpRedirectTimeMs() {
        return mHttpRedirectTimeMs;
    }

    public void setmHttpRedirectTimeMs(long time) {
        this.mHttpRedirectTimeMs = time;
    }

    public long getmHttpDNSTimeMs() {
        return mHttpDNSTimeMs;
    }

    public void setmHttpDNSTimeMs(long time) {
        this.mHttpDNSTimeMs = time;
    }

    public long getmHttpFirstRecvTimeMs() {
        return mHttpFirstRecvTimeMs;
    }

    public void setmHttpFirstRecvTimeMs(long time) {
        this.mHttpFirstRecvTimeMs = time;
    }

    public long getmConnectTimeMs() {
        return mConnectTimeMs;
    }

    public void setmConnectTimeMs(long time) {
        this.mConnectTimeMs = time;
    }

    public void setmErrorCode(int errorCode) {
        this.mErrorCode = errorCode;
    }

    public void setmDownloadSpeed(int speed) {
        this.mDownloadSpeed = speed;
    }
}
