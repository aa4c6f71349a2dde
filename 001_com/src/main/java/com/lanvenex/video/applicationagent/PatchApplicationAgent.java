/*
 * Application agent for the patch process: the memory and terminate callbacks are empty. Creation
 * sets up the dynamic-load proxy first, then installs TinkerManager with the application-like
 * object from AppEnvironment.
 */
package com.lanvenex.video.applicationagent;

import android.content.Context;

import com.lanvenex.video.applicationagent.util.ApplicationInit;
import com.lanvenex.video.shell.AppEnvironment;
import com.tencent.qqlivetv.tinker.TinkerManager;

/**
 * 补丁进程的agent
 */
public class PatchApplicationAgent extends BaseApplicationAgent {

    @Override
    public void onTrimMemory(int level) {
    }

    @Override
    public void onTerminate() {
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onCreate() {
        ApplicationInit.initDynamicLoadProxy();
        TinkerManager.installTinker(AppEnvironment.getApplicationLike());
    }

    @Override
    public void onBaseContextAttached(Context context) {
        super.onBaseContextAttached(context);
    }


}
