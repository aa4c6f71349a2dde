/*
 * Entry point that, when CommonCfgUtils.isSpAnrOptEnabled allows it, picks the fix strategy that
 * matches the running SDK level and applies it on each call.
 */
package com.tencent.qqlivetv.utils.hook.spanrfix;

import android.os.Build;

import app.config5.CommonCfgUtils;

import com.lanvenex.utils.log.TVCommonLog;

public class SpAnrFixer {

    private static SpAnrFixStrategy createStrategy() {
        int SDK_INT = Build.VERSION.SDK_INT;
        if (SDK_INT >= 21 && SDK_INT <= 25) {
            //Android 5.0-7.1
            return new SpAnrFixStrategy5To7();
        }
        if (SDK_INT >= 26 && SDK_INT <= 30) {
            //Android 8-11
            return new SpAnrFixStrategy8To11();
        }
        if (SDK_INT >= 31) {
            //Android 12+
            return new SpAnrFixStrategy12Plus();
        }
        // Below SDK 21 there is no strategy, so fix does nothing.
        return null;
    }

    public static void fix() {
        if (!CommonCfgUtils.isSpAnrOptEnabled()) {
            TVCommonLog.i("SpAnrFixUtil", "config not support");
            return;
        }
        SpAnrFixStrategy strategy = createStrategy();
        if (strategy != null) {
            strategy.fix();
        }
    }


}
