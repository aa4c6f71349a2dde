/*
 * Lazily created singleton that keeps multi-camera state that must outlive a single screen. It
 * stores the position key, whether the current auth request was triggered from H5, and the count
 * and time of H5-triggered requests. Each setRequestAfterH5(true) increments the count and records
 * the time. checkAuthH5Crazy reports true once the count reaches 2, and clear resets everything
 * and records an empty sport-match activity id through the inherited recordSportMatchActivityId.
 */
package com.tencent.qqlivetv.model.sports.logic;

import android.os.SystemClock;

import com.tencent.qqlivetv.model.sports.IdentitySportMatchSingleInstance;

/**
 * 赛事多机位 跨画面的全局变量记录，如positionKey
 */
public class MatchMultiCameraRecorder extends IdentitySportMatchSingleInstance {

    private static MatchMultiCameraRecorder sMultiCameraRecorder;

    private MatchMultiCameraRecorder() {
    }

    public static MatchMultiCameraRecorder getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (null == sMultiCameraRecorder) {
            sMultiCameraRecorder = new MatchMultiCameraRecorder();
        }
        return sMultiCameraRecorder;
    }

    /**
     * 跨画面的机位标识
     */
    private String mPositionKey;
    /**
     * 标记每次鉴权请求，是否是H5触发的
     */
    private boolean mIsRequestAfterH5 = false;
    /**
     * 记录上次H5触发请求的时间
     */
    private long mLastRequestAfterH5Time;
    /**
     * 记录H5调用次数
     */
    private int mCountRequestAfterH5 = 0;

    public String getPositionKey() {
        return mPositionKey;
    }

    public void setPositionKey(String positionKey) {
        mPositionKey = positionKey;
    }

    public boolean isRequestAfterH5() {
        return mIsRequestAfterH5;
    }

    public void setRequestAfterH5(boolean requestAfterH5) {
        mIsRequestAfterH5 = requestAfterH5;
        // Only true updates the counters; passing false leaves the count and time as they were, so
        // the count keeps growing until clearAuthH5CrazyFlag or clear resets it.
        if (mIsRequestAfterH5) {
            // elapsedRealtime counts from boot and is not affected by changes to the wall clock.
            mLastRequestAfterH5Time = SystemClock.elapsedRealtime();
            mCountRequestAfterH5++;
        }

    }

    /**
     * 清除多机位相关记录
     */
    public void clear() {
        mPositionKey = null;
        mIsRequestAfterH5 = false;
        recordSportMatchActivityId("");
        clearAuthH5CrazyFlag();
    }

    /**
     * 清除多机位H5连击记录
     */
    public void clearAuthH5CrazyFlag() {
        mLastRequestAfterH5Time = 0;
        mCountRequestAfterH5 = 0;
    }

    /**
     * 检查H5连击逻辑
     *
     * @return 如果当前判定了连击时，返回true，否则返回false
     */
    public boolean checkAuthH5Crazy() {
        // Example: two setRequestAfterH5(true) calls with no clear in between give a count of 2,
        // so this returns true; after clearAuthH5CrazyFlag the count is 0 and this returns false.
        if (mCountRequestAfterH5 >= 2) {
            return true;
        }
        return false;
    }
}
