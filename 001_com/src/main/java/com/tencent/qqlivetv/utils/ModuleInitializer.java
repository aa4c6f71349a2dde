package com.tencent.qqlivetv.utils;

import android.content.Context;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

/**
 * Sets up the shared modules a process needs before its work starts: the network service, when
 * asked for.
 */
public class ModuleInitializer {
    private static volatile boolean sInitialized;

    public static synchronized void init(Context context, boolean isMainProcess, boolean initNetwork, String processName) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        TVCommonLog.i("ModuleInitializer", "init process=" + processName + ", main=" + isMainProcess);
        if (initNetwork) {
            InterfaceTools.netWorkService();
        }
    }
}
