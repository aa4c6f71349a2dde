/*
 * Hands out the shared request queue, app engine and image loader from GlobalManager. If
 * GlobalManager is not yet set up, each accessor first initializes it with the main context and
 * sslMode, so any accessor may be called first.
 */
package com.lanvenex.icbase.http;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.tencent.qqlive.core.AppEngine;
import com.tencent.qqlivetv.GlobalManager;

public class GlobalManagerProxy {

    /**
     * 当前app使用的sslMode
     */
    private static int sslMode = 1;

    public static RequestQueue getRequestQueue() {
        if (!GlobalManager.isInit()) {
            // All three accessors use the same init arguments, so a change to sslMode only matters
            // before the first of them runs.
            GlobalManager.init(ICAppContext.getMainContext(), 1, false, null, sslMode);
        }
        return GlobalManager.getInstance().getRequestQueue();
    }

    public static AppEngine getAppEngine() {
        if (!GlobalManager.isInit()) {
            GlobalManager.init(ICAppContext.getMainContext(), 1, false, null, sslMode);
        }
        return GlobalManager.getInstance().getAppEngine();
    }

    public static ImageLoader getImageLoader() {
        if (!GlobalManager.isInit()) {
            GlobalManager.init(ICAppContext.getMainContext(), 1, false, null, sslMode);
        }
        return GlobalManager.getInstance().getImageLoader();
    }
}
