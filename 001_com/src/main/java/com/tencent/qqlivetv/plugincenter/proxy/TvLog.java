/*
 * Logging facade: each level method forwards to the ITvLogProxy set by initTvLog, or to
 * android.util.Log when none is set, and returns that call's int result. The appender close and
 * flush calls do nothing without a proxy. isDebug reads AppSettingProxy instead of the log proxy.
 */
package com.tencent.qqlivetv.plugincenter.proxy;

import android.util.Log;

public class TvLog {
    
    private static ITvLogProxy mEntity = null;

    public static void initTvLog(ITvLogProxy entity) {
        mEntity = entity;
    }
    
    public static boolean isDebug() {
        return AppSettingProxy.getInstance().isDebug();
    }

    public static int v(String TAG, String msg) {
        return mEntity != null ? mEntity.v(TAG, msg) : Log.v(TAG, msg);
    }

    public static int d(String TAG, String msg) {
        return mEntity != null ? mEntity.d(TAG, msg) : Log.d(TAG, msg);
    }

    public static int i(String TAG, String msg) {
        return mEntity != null ? mEntity.i(TAG, msg) : Log.i(TAG, msg);
    }

    public static int w(String TAG, String msg) {
        return mEntity != null ? mEntity.w(TAG, msg) : Log.w(TAG, msg);
    }

    public static int e(String TAG, String msg) {
        return mEntity != null ? mEntity.e(TAG, msg) : Log.e(TAG, msg);
    }

    public static void appenderClose() {
        if (mEntity != null) {
            mEntity.appenderClose();
        }

    }

    /**
     * isSync is passed through unchanged; with no proxy set, no flush takes place.
     */
    public static void appenderFlush(boolean isSync) {
        if (mEntity != null) {
            mEntity.appenderFlush(isSync);
        }

    }

    public static int e(String TAG, Throwable e) {
        return mEntity != null ? mEntity.e(TAG, e) : Log.e(TAG, "", e);
    }

}
