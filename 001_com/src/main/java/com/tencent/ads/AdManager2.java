/*
 * Holds process-wide ad state: the application context captured by init, and an ad load provider
 * that other code sets and reads. It also forwards offline video lists to two services and asks
 * the service provider to release resources.
 */
package com.tencent.ads;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.tencent.adcore.utility.AdLogger;
import com.tencent.ads.common.ServiceProvider;
import com.tencent.ads.common.offlineservice.OfflineVideo;
import com.tencent.ads.provider.AdLoadProvider;
import com.tencent.ads.service.AdPreloadManager;

import java.util.List;

public class AdManager2 {
    private static Context appContext;
    private static AdLoadProvider provider;

    public static void init(Context context) {
        // The application context is kept instead of the one passed in, so a static field does not
        // hold an Activity alive.
        appContext = context.getApplicationContext();
        // Debug logging is switched on only when the host app is built debuggable; nothing here
        // switches it off again.
        if ((appContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            AdLogger.setDebug(true);
        }
    }

    public static Context getContext() {
        return appContext;
    }

    public static void releaseResources() {
        ServiceProvider.getInstance().release();
    }

    public static void submitOfflineItems(List<OfflineVideo> list) {
        // The same list goes first to the preload manager and then to the offline service.
        AdPreloadManager.getInstance().updateOfflineVideos(list);
        ServiceProvider.getOfflineService().addOfflineVideos(list);
    }

    /**
     * Setter and getter share the class lock, so a thread calling getProvider sees the latest
     * provider set.
     */
    public static synchronized void setProvider(AdLoadProvider adLoadProvider) {
        provider = adLoadProvider;
    }

    public static synchronized AdLoadProvider getProvider() {
        return provider;
    }
}
