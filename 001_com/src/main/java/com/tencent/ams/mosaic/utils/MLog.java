package com.tencent.ams.mosaic.utils;

import android.util.Log;

import com.tencent.ams.mosaic.MosaicConfig;

/**
 * Log of the mosaic engine: goes to the log support set on MosaicConfig, else to logcat.
 */
public class MLog {

    private static MosaicConfig.LogSupport support() {
        return MosaicConfig.getInstance().getLogSupport();
    }

    public static void d(String tag, String msg) {
        MosaicConfig.LogSupport s = support();
        if (s != null) {
            s.d(tag, msg);
        } else {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        MosaicConfig.LogSupport s = support();
        if (s != null) {
            s.i(tag, msg);
        } else {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        MosaicConfig.LogSupport s = support();
        if (s != null) {
            s.w(tag, msg);
        } else {
            Log.w(tag, msg);
        }
    }

    public static void w(String tag, String msg, Throwable tr) {
        MosaicConfig.LogSupport s = support();
        if (s != null) {
            s.w(tag, msg, tr);
        } else {
            Log.w(tag, msg, tr);
        }
    }

    public static void e(String tag, String msg) {
        MosaicConfig.LogSupport s = support();
        if (s != null) {
            s.e(tag, msg);
        } else {
            Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable tr) {
        MosaicConfig.LogSupport s = support();
        if (s != null) {
            s.e(tag, msg, tr);
        } else {
            Log.e(tag, msg, tr);
        }
    }
}
