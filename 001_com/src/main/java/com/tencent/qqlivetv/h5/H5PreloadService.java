package com.tencent.qqlivetv.h5;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import sonic.SonicSession;

/**
 * Service that would open a Sonic session for an H5 page ahead of time. This version keeps no
 * Sonic page cache and preloads nothing (see H5Helper.preloadH5UrlBySonic), so the session stays
 * null; H5BrowserActivity drops any session left here before opening its own.
 */
public class H5PreloadService extends Service {
    public static SonicSession sonicSession;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
