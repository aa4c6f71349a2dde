package com.tencent.httpdns.model;

/**
 * Connect failures seen for one IP: how many, and when the last one was.
 */
public class IPResultItem {
    public String mIp;
    public int mFailCount;
    public long mLastFailTime;

    public void reset() {
        mFailCount = 0;
        mLastFailTime = 0;
    }
}
