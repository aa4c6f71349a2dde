/*
 * Gives static access to the shared app engine, image loader and request queue. Each getter first
 * initialises the global manager with the plugin context if it has not been set up, then reads
 * from its singleton instance.
 */
package com.lanvenex.projection.common.net;

import com.lanvenex.icbase.ICAppContext;
import com.lanvenex.tencent.volley.RequestQueue;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.tencent.qqlive.core.AppEngine;
import com.tencent.qqlivetv.GlobalManager;

public class GlobalManagerProxy {


    public static AppEngine getAppEngine() {
        if (!GlobalManager.isInit()) {
            // All three getters pass the same init arguments, so whichever getter runs first sets
            // up the manager for the other two.
            GlobalManager.init(ICAppContext.getPluginContext(), 1, false, null);
        }

        return GlobalManager.getInstance().getAppEngine();
    }

    public static ImageLoader getImageLoader() {
        if (!GlobalManager.isInit()) {
            GlobalManager.init(ICAppContext.getPluginContext(), 1, false, null);
        }

        return GlobalManager.getInstance().getImageLoader();
    }

    public static RequestQueue getRequestQueue() {
        if (!GlobalManager.isInit()) {
            GlobalManager.init(ICAppContext.getPluginContext(), 1, false, null);
        }

        return GlobalManager.getInstance().getRequestQueue();
    }

}
