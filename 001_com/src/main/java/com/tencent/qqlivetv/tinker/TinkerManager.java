package com.tencent.qqlivetv.tinker;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.tinker.entry.DefaultApplicationLike;

/**
 * Installs the hotfix runtime (Tinker) for an application delegate. The Tinker in this build does
 * no patching, so installing only records that it was asked for; without a delegate nothing is
 * installed.
 */
public class TinkerManager {
    private static final String TAG = "TinkerManager";
    private static volatile boolean sInstalled;

    public static synchronized void installTinker(DefaultApplicationLike applicationLike) {
        if (sInstalled) {
            TVCommonLog.i(TAG, "installTinker: already installed");
            return;
        }
        if (applicationLike == null) {
            TVCommonLog.w(TAG, "installTinker: no application like");
            return;
        }
        sInstalled = true;
        TVCommonLog.i(TAG, "installTinker: installed, no patch is applied");
    }
}
