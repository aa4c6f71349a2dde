/*
 * Static entry points for splash ads: one loads resources for given orders in the background, and
 * the other sends a splash request.
 */
package com.tencent.tads.manager;

import com.tencent.adcore.utility.AdCoreUtils;
import com.tencent.adcore.utility.AdLogger;
import com.tencent.tads.data.TadOrder;
import com.tencent.tads.lview.SplashLviewRequest;

import java.util.ArrayList;

public class TadSplashExecutor {

    public TadSplashExecutor() {

    }

    public static void loadSplashInBackground(ArrayList<TadOrder> splashOrders) {
        SplashLoadThread splashloadthread = new SplashLoadThread(splashOrders);
        // SplashThreadStarter starts the load thread after 5000 ms on the UI thread.
        AdCoreUtils.runOnUiThread(new SplashThreadStarter(splashloadthread), 5000L);
    }

    public static void requestSplashAd() {
        AdLogger.debug("TadSplashExecutor", "requestSplashAd");
        String reportKey = AdCoreUtils.getUUID();
        // Each request gets a fresh UUID report key.
        SplashLviewRequest lViewRequest = new SplashLviewRequest(reportKey, 2, null);
        lViewRequest.sendRequest();
    }

}
