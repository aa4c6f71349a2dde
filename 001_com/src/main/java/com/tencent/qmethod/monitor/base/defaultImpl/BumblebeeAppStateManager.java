package com.tencent.qmethod.monitor.base.defaultImpl;

import android.app.ActivityManager;

import com.tencent.qmethod.pandoraex.api.IAppStateManager;

/**
 * Tells whether the app is in the foreground from its process's importance.
 */
public final class BumblebeeAppStateManager implements IAppStateManager {

    public static final BumblebeeAppStateManager INSTANCE = new BumblebeeAppStateManager();

    private BumblebeeAppStateManager() {
    }

    @Override
    public boolean isAppOnForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
