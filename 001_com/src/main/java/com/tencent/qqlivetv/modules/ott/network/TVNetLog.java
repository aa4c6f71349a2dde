/*
 * Static logging facade that forwards each level to one shared ITVLogListener set through init.
 * While no listener is set, every call is silently dropped.
 */
package com.tencent.qqlivetv.modules.ott.network;

import android.util.Log;

/**
 * TV网络库log工具类
 * 使用方法：TVNetLog.init(mTVLogListener, debug);
 *   其中 mTVLogListener 是一个 {@link ITVLogListener} 实现
 */
public class TVNetLog {

    /**
     * Set by init and read only by d.
     */
    public static boolean DEBUG = false;
    public static String TAG = "NetWork";
    private static ITVLogListener mListener;

    public static int v(String tag, String msg){
        if(mListener != null){
            mListener.v(tag, msg);
        }
        // Returns 0 whether or not a listener actually received the message.
        return 0;
    }

    public static int i(String tag, String msg){
        if(mListener != null){
            mListener.i(tag, msg);
        }
        return 0;
    }

    public static int d(String tag, String msg){
        // Debug output is skipped unless init turned DEBUG on, and then returns -1 instead of 0.
        if(!DEBUG){
            return -1;
        }
        if(mListener != null){
            mListener.d(tag, msg);
        }
        return 0;
    }

    public static int w(String tag, String msg){
        if(mListener != null){
            mListener.w(tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg){
        if(mListener != null){
            mListener.e(tag, msg);
        }
        return 0;
    }

    public static int e(String tag, String msg, Throwable thr) {
        // Appends the stack trace after a newline and passes the result through the two-argument
        // e, so the same listener check applies.
        return e(tag, msg + '\n' + Log.getStackTraceString(thr));
    }

    /**
     * Overwrites both static settings on each call, so passing null silences all later output.
     */
    public static void init(ITVLogListener listener, boolean bDebug){
        DEBUG = bDebug;
        mListener = listener;
    }

    public static ITVLogListener getListener() {
        return mListener;
    }
}
